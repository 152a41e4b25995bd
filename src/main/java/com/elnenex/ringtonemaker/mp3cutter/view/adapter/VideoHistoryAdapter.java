/*
 * Shows saved videos in a RecyclerView, each row with a thumbnail, file name, size and duration,
 * plus a popup menu of actions. Rows are created by inflateViewHolder and filled by bindVideo, and
 * the row's action button opens showPopupMenu, whose entries depend on selectMode. Sharing hands
 * the path to StorageUtils. Editing posts a sticky VideoSelectedEvent and starts VideoTrimActivity
 * after an interstitial closes. Deleting goes through a confirmation dialog. The list given to the
 * constructor is the one read and changed here, and the registered listener hears about row clicks
 * and removals.
 */
package com.elnenex.ringtonemaker.mp3cutter.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenex.ringtonemaker.mp3cutter.R;
import com.elnenex.ringtonemaker.mp3cutter.ads.InterstitialManager;
import com.elnenex.ringtonemaker.mp3cutter.model.MediaItem;
import com.elnenex.ringtonemaker.mp3cutter.model.event.VideoSelectedEvent;
import com.elnenex.ringtonemaker.mp3cutter.service.MyService;
import com.elnenex.ringtonemaker.mp3cutter.storage.FileDeleteCallback;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.VideoTrimActivity;
import com.elnenex.ringtonemaker.mp3cutter.view.dialog.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class VideoHistoryAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Optional; while it is null, row clicks and removals are not reported to anyone.
     */
    private OnItemActionListener listener;
    private List<MediaItem> videos;

    /**
     * Chooses which popup menu every row shows: false gives share, edit and delete, true gives
     * share and cut only.
     */
    boolean selectMode = false;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder is created by inflateViewHolder.
        bindVideo((VideoHistoryAdapter.VideoViewHolder) holder, position);
    }

    public VideoHistoryAdapter(List<MediaItem> videos, Context context, boolean selectMode) {
        // Stored by reference, not copied, so a deletion made here also shortens the caller's
        // list.
        this.videos = videos;
        this.context = context;
        this.selectMode = selectMode;
    }


    @NonNull
    public VideoHistoryAdapter.VideoViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_videos_history, parent, false);
        return new VideoViewHolder(view);
    }

    public void bindVideo(@NonNull final VideoHistoryAdapter.VideoViewHolder holder, final int position) {
        final String path = Uri.parse(videos.get(position).getPath()).getPath();
        final File file = new File(path);
        if (videos.get(position).getThumbnail() != null) {
            holder.thumbView.setImageBitmap(videos.get(position).getThumbnail());
            holder.thumbView.setBackgroundResource(R.drawable.background_black);
        } else {
            // Clearing the bitmap matters because holders are recycled; without it, a row with no
            // thumbnail would keep the image of an earlier item.
            holder.thumbView.setImageBitmap(null);
            holder.thumbView.setBackgroundResource(R.drawable.default_video_thumbnail);
        }

        holder.nameView.setText(file.getName());
        // For 1,572,864 bytes, sizeMb is 1.5 and size is 1, and 150 - 100 = 50 gives "1.50", which
        // prints as 1.5 after the float round trip. A missing file has length 0 and shows as 0.0
        // MB.
        float sizeMb = file.length() / 1024f / 1024f;
        int size = (int) sizeMb;
        // Size in MB, truncated to two decimals
        float shownSize = Float.parseFloat(size + "." + String.format(Locale.US, "%02d", (int) (sizeMb * 100) - size * 100));
        long duration = videos.get(position).getDuration();
        // For 125,000 ms this gives 2 minutes and 125 - 120 = 5 seconds, so 02:05; minutes are not
        // folded into hours, so 65 minutes prints as 65:00.
        String durationStr = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
        );

        holder.sizeView.setText(context.getResources().getString(R.string.size) + " " + shownSize + " MB");
        holder.durationView.setText(context.getResources().getString(R.string.time) + " " + durationStr);

        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time selects which item the popup acts on.
                showPopupMenu(holder.actionView, position);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(holder.itemView, position);
                }
            }
        });

    }

    /**
     * Builds the row's popup from one of two menu resources, chosen by selectMode, and wires its
     * item handler; the share and the edit or cut branches behave the same in both modes.
     */
    public void showPopupMenu(View view, final int position) {
        PopupMenu popup = new PopupMenu(context, view);

        if (!selectMode) {
            popup.inflate(R.menu.popup_video);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.popup_video_share_l:
                            ArrayList<String> arrayList = new ArrayList<>();
                            // Shares just this one path, wrapped in a list because shareFiles
                            // takes several.
                            arrayList.add(videos.get(position).getPath());
                            StorageUtils.shareFiles(context, StorageUtils.VIDEO_SHARE_TYPE, arrayList);
                            break;
                        case R.id.popup_video_edit_l:
                            // While MyService.running is true, editing is refused with an alert
                            // instead of opening the trimmer.
                            if (MyService.running) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(context.getString(R.string.thong_bao));
                                builder.setMessage(context.getString(R.string.tien_trinh_dang_chay));
                                builder.setNegativeButton(context.getString(R.string.alert_ok_button), null);
                                builder.show();
                            } else {

                                //ShowInterstitial
                                InterstitialManager.getInstance().show(new InterstitialManager.AdClosedListener() {
                                    @Override
                                    public void onAdDismissed() {

                                        // A sticky post keeps the event stored on the default
                                        // EventBus, so a subscriber that registers after the
                                        // activity starts still receives the selected item.
                                        EventBus.getDefault().postSticky(new VideoSelectedEvent(videos.get(position)));
                                        Intent intent = new Intent(context, VideoTrimActivity.class);
                                        context.startActivity(intent);

                                    }
                                });

                            }
                            break;

                        case R.id.popup_video_detele:
                            confirmDelete(videos.get(position));
                            break;

                    }


                    return false;
                }

            });
        } else {
            // In select mode only share and cut are handled, and there is no delete branch.
            popup.inflate(R.menu.popup_video_select_cut);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.item_share:
                            ArrayList<String> arrayList = new ArrayList<>();
                            arrayList.add(videos.get(position).getPath());
                            StorageUtils.shareFiles(context, StorageUtils.VIDEO_SHARE_TYPE, arrayList);
                            break;
                        case R.id.item_cut_video:
                            if (MyService.running) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(context.getString(R.string.thong_bao));
                                builder.setMessage(context.getString(R.string.tien_trinh_dang_chay));
                                builder.setNegativeButton(context.getString(R.string.alert_ok_button), null);
                                builder.show();
                            } else {

                                //ShowInterstitial
                                InterstitialManager.getInstance().show(new InterstitialManager.AdClosedListener() {
                                    @Override
                                    public void onAdDismissed() {

                                        EventBus.getDefault().postSticky(new VideoSelectedEvent(videos.get(position)));
                                        Intent intent = new Intent(context, VideoTrimActivity.class);
                                        context.startActivity(intent);

                                    }
                                });


                            }
                            break;

                    }
                    return false;
                }

            });
        }


        ((MenuBuilder) popup.getMenu()).setGroupDividerEnabled(true);
        // The menu is shown through MenuPopupHelper instead of popup.show() so its icons can be
        // forced visible; this relies on the menu being a MenuBuilder, as the cast above already
        // assumes.
        MenuPopupHelper menuPopupHelper = new MenuPopupHelper(context, (MenuBuilder) popup.getMenu(), view);
        menuPopupHelper.setForceShowIcon(true);
        menuPopupHelper.show();
    }

    /**
     * Asks for confirmation, then deletes the file through StorageUtils; the list and the listener
     * are updated only when the delete callback reports success.
     */
    private void confirmDelete(final MediaItem item) {
        DialogHelper.ConfirmListener confirm = new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(item.getPath());
                StorageUtils.deleteFiles(context, new FileDeleteCallback() {
                    @Override
                    public void onDeleted(boolean result, int deletedCount, ArrayList<String> paths) {
                        if (result) {
                            Toast.makeText(context, context.getString(R.string.xoa_file_thanh_cong), Toast.LENGTH_SHORT).show();
                            // Removes by object rather than index, then refreshes every row so
                            // that the positions captured in click handlers are rebound to the
                            // shortened list.
                            videos.remove(item);
                            notifyDataSetChanged();
                            if (listener != null) {
                                listener.onItemRemoved(item);
                            }
                        } else
                            Toast.makeText(context, context.getString(R.string.xoa_file_that_bai), Toast.LENGTH_SHORT).show();
                    }
                }, arrayList);

            }

            @Override
            public void onDecline() {
            }
        };


        DialogHelper.showConfirmDialog(context, context.getString(R.string.confirm_xoa_file, item.getTitle()),
                context.getString(R.string.allow), context.getString(R.string.tro_lai), confirm, false);

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Looks up the row's child views once, so binding does not repeat findViewById.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        public TextView nameView;
        public TextView sizeView;
        public TextView durationView;
        private ImageView actionView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.thumb);
            nameView = itemView.findViewById(R.id.name);
            sizeView = itemView.findViewById(R.id.size);
            durationView = itemView.findViewById(R.id.video_duration);
            actionView = itemView.findViewById(R.id.actionVideo);

        }
    }


    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to react to a row tap, with its adapter position, and to a video
     * whose file was deleted and removed from the list.
     */
    public interface OnItemActionListener {
        void onItemClick(View view, int position);

        void onItemRemoved(MediaItem video);

    }
}
