/*
 * Lists exported files in a RecyclerView, showing each file's name and size, and turns a tap on a
 * row into a dialog with three choices: view, share or delete. View and share both hand the file
 * to another app through an intent. On Android 7.0 and later they use a FileProvider content URI,
 * and before that a plain file URI. Delete asks for confirmation, removes the file from disk
 * through FileUtils, then calls the registered OnDeleteFileCallBack. The adapter never changes
 * mFiles itself, so the rows shown change only if the callback's owner updates the list.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.FileModel;
import com.dalsanex.simpleaccout.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExportFileAdapter extends RecyclerView.Adapter<ExportFileAdapter.ExportFileViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and every bind read it directly.
     */
    private List<FileModel> mFiles;
    private Context mContext;
    /**
     * Optional. While it is null, deletions happen with no notification.
     */
    private OnDeleteFileCallBack onDeleteFileCallBack;

    public ExportFileAdapter(Context context, List<FileModel> files) {
        mFiles = files;
        mContext = context;
        // Stable ids are left off, as getItemId is not overridden in this class.
        this.setHasStableIds(false);
    }

    public OnDeleteFileCallBack getOnDeleteFileCallBack() {
        return onDeleteFileCallBack;
    }

    public void setOnDeleteFileCallBack(OnDeleteFileCallBack onDeleteFileCallBack) {
        this.onDeleteFileCallBack = onDeleteFileCallBack;
    }

    @NonNull
    @Override
    public ExportFileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the row's layout params from
        // the XML without adding the view twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_export_file, parent, false);

        return new ExportFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExportFileViewHolder holder, final int position) {
        final FileModel model = mFiles.get(position);
        holder.mTvFileName.setText(model.getFileName());
        holder.mTvFileSize.setText(model.getFileSize());
        // A new listener is attached on every bind, replacing the one from the holder's previous
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of these labels fixes the indexes tested below: 0 is view, 1 is share
                // and 2 is delete.
                final ArrayList<String> strings = new ArrayList<>();
                strings.add("查看");
                strings.add("分享");
                strings.add("删除");
                new MaterialDialog.Builder(mContext)
                        .items(strings)
                        .title("请选择操作")
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position1, CharSequence text) {
                                // The path is looked up again when an option is picked, using the
                                // position captured when the row was bound.
                                final File file = new File(mFiles.get(position).getFilePath());
                                if (position1 == 0) {
                                    // Viewing a missing file does nothing and shows no message,
                                    // unlike sharing below.
                                    if (file.exists()) {
                                        Intent intent=new Intent(Intent.ACTION_VIEW);
                                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                                            // setFlags replaces all flags, so in this branch the
                                            // read grant is the only flag on the view intent.
                                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致，参数3 共享的文件
                                            Uri apkUri =
                                                    FileProvider.getUriForFile(mContext, "com.dalsanex.simpleaccout.fileProvider", file);
                                            // The spreadsheet MIME type limits the apps offered to
                                            // those that declare they can open such files.
                                            intent.setDataAndType(apkUri, "application/vnd.ms-excel");
                                        } else {
                                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        }
                                        mContext.startActivity(intent);
                                    }
                                } else if (position1 == 1) {
                                    if (file.exists()) {
                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                                            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致，参数3 共享的文件
                                            Uri apkUri =
                                                    FileProvider.getUriForFile(mContext, "com.dalsanex.simpleaccout.fileProvider", file);
                                            share.putExtra(Intent.EXTRA_STREAM, apkUri);
                                            //添加这一句表示对目标应用临时授权该Uri所代表的文件
                                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                        }
                                        share.setType("application/vnd.ms-excel");
                                        // setFlags here clears the read grant added above, so it
                                        // must be added again on the next line.
                                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // Without this re-added grant, the receiving app could not
                                        // read the content URI on 7.0 and later.
                                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // Wrapped in a chooser so the user picks the target app
                                        // each time.
                                        mContext.startActivity(Intent.createChooser(share, "分享文件"));
                                    } else {
                                        Toast.makeText(mContext, "分享文件不存在", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (position1 == 2) {
                                    // The option list is closed before the confirmation opens, so
                                    // only one dialog is on screen.
                                    dialog.dismiss();
                                    new MaterialDialog.Builder(mContext)
                                            .title("删除确认")
                                            .content("是否确认删除该导出的文件")
                                            .positiveText("删除")
                                            .negativeColor(mContext.getResources().getColor(R.color.dark_gray))
                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .negativeText("取消")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // The callback runs right after
                                                    // FileUtils.deleteFile, and no result from the
                                                    // delete is read first.
                                                    FileUtils.deleteFile(file);
                                                    if (onDeleteFileCallBack != null) {
                                                        onDeleteFileCallBack.onFileDelete();
                                                    }
                                                }
                                            }).build().show();
                                }
                            }
                        }).build().show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFiles.size();
    }

    /**
     * Holds the name and size views, looked up once per inflated row.
     */
    public class ExportFileViewHolder extends RecyclerView.ViewHolder {
        TextView mTvFileName;
        TextView mTvFileSize;

        public ExportFileViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvFileName = itemView.findViewById(R.id.tv_file_name);
            mTvFileSize = itemView.findViewById(R.id.tv_file_size);
        }
    }

    /**
     * Single-method hook that is called after an export file has been deleted from disk.
     */
    public interface OnDeleteFileCallBack {
        void onFileDelete();
    }
}
