/*
 * Builds and shows a bottom-aligned share sheet whose grid of targets is assembled at call time,
 * then routes a tap to the matching ShareUtils method. Each target is a JSONObject holding a title
 * and an icon resource. showShareDialog keeps these objects in one list that backs both the grid
 * adapter and the click lookup. sharePlatForm then maps the tapped title back to a share call.
 */
package com.dalsanex.simpleaccout.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.ShareInfo;
import com.dalsanex.simpleaccout.utils.DeviceUtils;
import com.dalsanex.simpleaccout.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog {

    /**
     * Returns the dialog already showing, so a caller can keep it and dismiss it. The list ends up
     * with three entries, or five when DeviceUtils.checkMobileQQ passes.
     */
    public static Dialog showShareDialog(final ShareInfo shareInfo, final Context context) {
        final List shareList = new ArrayList();
        try {
            JSONObject shareWeChatCircle = new JSONObject();
            shareWeChatCircle.put("title", "微信朋友圈");
            shareWeChatCircle.put("icon", R.mipmap.ic_share_wechatmoments);
            JSONObject shareWeChat = new JSONObject();
            shareWeChat.put("title", "微信朋友");
            shareWeChat.put("icon", R.mipmap.ic_share_wechat);
            JSONObject shareQzone = new JSONObject();
            shareQzone.put("title", "QQ空间");
            shareQzone.put("icon", R.mipmap.ic_share_qzone);
            JSONObject shareQQ = new JSONObject();
            shareQQ.put("title", "QQ");
            shareQQ.put("icon", R.mipmap.ic_share_qq);
            JSONObject shareSinaWeibo = new JSONObject();
            shareSinaWeibo.put("title", "新浪微博");
            shareSinaWeibo.put("icon", R.mipmap.ic_share_sinaweibo);
            // Insertion order is the grid order.
            shareList.add(shareWeChatCircle);
            shareList.add(shareWeChat);
            // QQ 渠道仅在设备已安装 QQ 时显示
            if (DeviceUtils.checkMobileQQ(context)) {
                shareList.add(shareQzone);
                shareList.add(shareQQ);
            }
            shareList.add(shareSinaWeibo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Dialog dlg = new Dialog(context, R.style.ShareDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_share, null);
        layout.setMinimumWidth(10000);
        final View cancel;
        cancel = layout.findViewById(R.id.cancel);
        final TextView tvTitle = layout.findViewById(R.id.tv_title);
        final GridView list = (GridView) layout.findViewById(R.id.content_list);
        // The grid adapter and the click handler share shareList, so a grid position maps straight
        // to its JSON entry.
        list.setAdapter(new GridAdapter(context, shareList, "取消"));
        list.setCacheColorHint(0);
        list.setSelector(new ColorDrawable(0));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
                try {
                    JSONObject shareJson = (JSONObject) shareList.get(pos);
                    // The title string is the only key sharePlatForm uses, so these titles must
                    // match its comparisons character for character.
                    final String title = shareJson.getString("title");

                    sharePlatForm(shareInfo, context, title);
                    // The share call is made first, then the sheet closes on the same tap.
                    dlg.dismiss();
                    list.requestFocus();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        Window window = dlg.getWindow();
        // lp is the window's own attribute object, edited in place before the content view is set.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // Gravity pins the window to the bottom edge, where the slide-up animation style applies.
        lp.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.AnimationsDialogSlideUp);
        dlg.onWindowAttributesChanged(lp);
        // Touching outside the sheet closes it, like the cancel view does.
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    /**
     * Compares the tapped title against the same literals used when building the list. A title
     * with no match falls through all branches and shares nothing.
     */
    private static void sharePlatForm(ShareInfo shareInfo, Context context, String title) {
        //微信
        if (title.equals("微信朋友圈")) {
            ShareUtils.getInstance(context).shareToWeiXinCircle(shareInfo);
        } else if (title.equals("微信朋友")) {
            ShareUtils.getInstance(context).shareToWeiXinFriends(shareInfo);
        } else if (title.equals("QQ空间")) {
            ShareUtils.getInstance(context).shareToQZone(shareInfo);
        } else if (title.equals("QQ")) {
            ShareUtils.getInstance(context).shareToQQ(shareInfo);
        } else if (title.equals("新浪微博")) {
            ShareUtils.getInstance(context).shareToWeibo(shareInfo);
        }
    }

    public interface OnAlertSelectId {
        //接口回调时，点击事件
        void onClick(int which);
    }
}
