#!/usr/bin/env bash
# Android resources + AAR classes for a plain Maven build. Run by exec-maven-plugin at generate-sources,
# after maven-dependency-plugin:copy-dependencies copied every (transitive) AAR to target/aar/*.aar.
#  0. rewrites the AARs built on the old android.support library to androidx with Google's jetifier
#     (tools/jetifier: material-dialogs, sticky headers, the SmartRefresh layout);
#  1. unzips each AAR to target/aar/<name>/ and its classes.jar + libs/*.jar into target/classes,
#     so they are on the javac and surefire class paths;
#  2. aapt2 compile (app res + every AAR's res) and link against API 29 framework-res:
#       target/resources.ap_                  (binary resources, for Robolectric)
#       target/generated-sources/r/**/R.java  (app package: all resources, from aapt2;
#         each AAR's package: only the entries in that AAR's R.txt, with the app's final ids,
#         which keeps R.java small; AARs without R.txt get a full R via --extra-packages)
#  3. writes target/generated-test-resources/robolectric/com/android/tools/test_config.properties.
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail

BASEDIR="$(cd "${1:-$(dirname "$0")/..}" && pwd)"
TARGET="${2:-$BASEDIR/target}"
AAR_DIR="$TARGET/aar"
CLASSES="$TARGET/classes"
STAMPS="$CLASSES/.aar-extracted"          # lives in target/classes: gone when classes are cleaned
WORK="$TARGET/aapt"
RJAVA="$TARGET/generated-sources/r"
APK="$TARGET/resources.ap_"
TESTCFG="$TARGET/generated-test-resources/robolectric/com/android/tools/test_config.properties"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
RES="$BASEDIR/src/main/res"
ASSETS="$BASEDIR/src/main/assets"
FRAMEWORK="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT2="${AAPT2:-aapt2}"

need() { echo "android-res.sh: $1 not found; install with: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
command -v "$AAPT2" >/dev/null || need aapt2
command -v unzip >/dev/null || need unzip
[ -f "$FRAMEWORK" ] || need "$FRAMEWORK"

# If the set of AARs changed (version bump, removed dep), start from scratch: stale library
# classes must not linger in target/classes.
shopt -s nullglob
current_set="$(cd "$AAR_DIR" && ls -1 *.aar | sort)"
if [ -f "$WORK/aar-set.txt" ] && [ "$(cat "$WORK/aar-set.txt")" != "$current_set" ]; then
  echo "android-res.sh: AAR set changed, clearing target/classes and unpacked AARs"
  rm -rf "$CLASSES" "$WORK" "$AAR_DIR"/*/
fi
mkdir -p "$CLASSES" "$STAMPS" "$WORK/compiled" "$RJAVA" "$(dirname "$TESTCFG")"
echo "$current_set" > "$WORK/aar-set.txt"

# 0. jetify: the AARs whose classes still name android.support are rewritten in place (each copy)
JETIFY_CP="$TARGET/jetifier.cp"
for aarfile in "$AAR_DIR"/*.aar; do
  case "$(basename "$aarfile")" in
    com.afollestad.material-dialogs.*|com.timehop.stickyheadersrecyclerview.*|io.github.scwang90.*) ;;
    *) continue ;;
  esac
  if [ ! -s "$JETIFY_CP" ]; then
    mvn -q -B -f "$BASEDIR/tools/jetifier/pom.xml" dependency:build-classpath -Dmdep.outputFile="$JETIFY_CP" >&2
  fi
  java -cp "$(cat "$JETIFY_CP")" "$BASEDIR/tools/jetifier/Jetify.java" "$aarfile" "$aarfile.tmp.aar"
  mv "$aarfile.tmp.aar" "$aarfile"
done

# package attribute of a (text) AndroidManifest.xml
manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -1; }

declare -A lib_rtxt=()   # package -> R.txt files of the AARs with that package
extra_pkgs=()            # packages of AARs that ship no R.txt: full R from aapt2
overlays=()
for aarfile in "$AAR_DIR"/*.aar; do
  name="$(basename "$aarfile" .aar)"; aar="$AAR_DIR/$name"
  # 1. unpack the AAR and extract its classes (once per AAR file)
  if [ ! -f "$STAMPS/$name" ] || [ "$aarfile" -nt "$STAMPS/$name" ] || [ ! -d "$aar" ]; then
    rm -rf "$aar" && unzip -qo "$aarfile" -d "$aar"
    for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
      unzip -qqo "$jar" -d "$CLASSES"
    done
    touch "$STAMPS/$name"
  fi
  # 2a. its resources (compiled once per AAR file)
  [ -f "$aar/AndroidManifest.xml" ] || continue
  pkg="$(manifest_package "$aar/AndroidManifest.xml")"
  if [ -n "$pkg" ]; then
    if [ -f "$aar/R.txt" ]; then
      [ -s "$aar/R.txt" ] && lib_rtxt[$pkg]+="$aar/R.txt "
    elif [ -d "$aar/res" ]; then
      extra_pkgs+=("$pkg")
    fi
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    flat="$WORK/compiled/$name.flata"
    if [ ! -f "$flat" ] || [ "$aarfile" -nt "$flat" ]; then
      "$AAPT2" compile --dir "$aar/res" -o "$flat"
    fi
    overlays+=(-R "$flat")
  fi
done

# 2b. the app's own resources: compiled every build (small), given last so they override libraries
"$AAPT2" compile --dir "$RES" -o "$WORK/compiled/app.flata"
overlays+=(-R "$WORK/compiled/app.flata")

app_pkg="$(manifest_package "$MANIFEST")"
link_opts=()
[ -d "$ASSETS" ] && link_opts+=(-A "$ASSETS")
pkgs="$(printf '%s\n' "${extra_pkgs[@]}" | sort -u | grep -vx "$app_pkg" | paste -sd: -)" || true
[ -n "$pkgs" ] && link_opts+=(--extra-packages "$pkgs")

rm -rf "$WORK/r" && mkdir -p "$WORK/r"
"$AAPT2" link -o "$APK" \
  -I "$FRAMEWORK" \
  --manifest "$MANIFEST" \
  --auto-add-overlay \
  --java "$WORK/r" \
  --output-text-symbols "$WORK/R.txt" \
  "${link_opts[@]}" \
  "${overlays[@]}"

# library R classes: the AAR's R.txt says which fields its code may use; values from the app's R.txt
for pkg in "${!lib_rtxt[@]}"; do
  [ "$pkg" = "$app_pkg" ] && continue
  out="$WORK/r/${pkg//.//}/R.java"; mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  cat ${lib_rtxt[$pkg]} | awk -v pkg="$pkg" '
    FNR == NR { want[$2 " " $3] = 1; next }
    ($2 " " $3) in want {
      t = $2
      if (!(t in body)) order[++n] = t
      if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v); decl = "public static final int[] " $3 " = " v ";" }
      else decl = "public static final int " $3 " = " $4 ";"
      body[t] = body[t] "    " decl "\n"
    }
    END {
      print "/* generated by tools/android-res.sh */\npackage " pkg ";\n\npublic final class R {"
      for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
      print "}"
    }' - "$WORK/R.txt" > "$out"
done

# copy R.java files only where they changed, so javac's stale-source check stays quiet
(cd "$WORK/r" && find . -name '*.java') | while read -r f; do
  cmp -s "$WORK/r/$f" "$RJAVA/$f" || { mkdir -p "$(dirname "$RJAVA/$f")"; cp "$WORK/r/$f" "$RJAVA/$f"; }
done
(cd "$RJAVA" && find . -name '*.java') | while read -r f; do [ -f "$WORK/r/$f" ] || rm -f "$RJAVA/$f"; done

# 3. Robolectric's build-system API: RobolectricTestRunner reads this from the test class path
cat > "$TESTCFG" <<CFG
android_merged_manifest=$MANIFEST
android_merged_resources=$RES
android_merged_assets=$ASSETS
android_resource_apk=$APK
android_custom_package=$app_pkg
CFG
echo "android-res.sh: linked $(( ${#overlays[@]} / 2 )) res sets; R.java for $app_pkg + ${#lib_rtxt[@]} library packages (+ ${#extra_pkgs[@]} without R.txt)"
