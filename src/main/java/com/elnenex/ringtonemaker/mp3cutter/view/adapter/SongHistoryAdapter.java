/*
 * RecyclerView adapter that lists AudioInfo entries as history rows with a trimmed title, a size
 * and duration line and a lettered avatar. Each row's more button opens a popup menu that deletes
 * the file after a confirmation dialog, plays it, or sets it as the ringtone, notification or
 * alarm sound. A sound is set directly when StorageUtils.canWriteSettings allows it. Otherwise a
 * SetSoundEvent is posted on the default EventBus. Play waits for an interstitial to close, then
 * posts a sticky SingleAudioEvent and starts CuttedActivity. A successful delete removes the entry
 * from the shared list and tells the optional HistoryDeleteListener.
 */
package com.elnenex.ringtonemaker.mp3cutter.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.elnenex.ringtonemaker.mp3cutter.model.AudioInfo;
import com.elnenex.ringtonemaker.mp3cutter.model.event.SetSoundEvent;
import com.elnenex.ringtonemaker.mp3cutter.model.event.SingleAudioEvent;
import com.elnenex.ringtonemaker.mp3cutter.storage.FileDeleteCallback;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.CuttedActivity;
import com.elnenex.ringtonemaker.mp3cutter.view.dialog.DialogHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SongHistoryAdapter extends RecyclerView.Adapter<SongHistoryAdapter.HistoryViewHolder> {
    private final static long KB_BYTES = 1024L;
    private final static long MB_BYTES = 1048576L;
    private Context context;
    private static final DecimalFormat SIZE_FORMAT = new DecimalFormat("#.##");
    /**
     * The caller's list, held by reference, so removals in confirmDelete also change it.
     * getItemCount reads it without a null check, so it must not be null.
     */
    private List<AudioInfo> songs;
    /**
     * Null until setClickListener is called. Row taps are ignored while it is null.
     */
    HistoryClickListener clickListener;

    public SongHistoryAdapter(List<AudioInfo> songs, Context context) {
        this.songs = songs;
        this.context = context;
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText, artistText, avatarText;
        public ImageView moreButton;

        public HistoryViewHolder(View view) {
            super(view);
            // Looked up with plain findViewById, so item_song_history must contain all four ids
            // for onBindViewHolder to work.
            titleText = view.findViewById(R.id.song_name);
            artistText = view.findViewById(R.id.artist_name);
            avatarText = view.findViewById(R.id.ic_title);
            moreButton = view.findViewById(R.id.btnMore);
        }
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the parent's context and attachToRoot false, because RecyclerView attaches the row
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_song_history, parent, false);

        return new HistoryViewHolder(itemView);
    }

    public interface HistoryClickListener {
        void onItemClick(int pos, AudioInfo audio);
    }

    public void setClickListener(HistoryClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Same strict thresholds as the select adapter: 1024 bytes stays "1024 B", 2048 gives "2 KB",
     * and every result ends in " -" before the time text.
     */
    private String formatSize(int size) {
        if (size > MB_BYTES) {
            return context.getString(R.string.size) + " " + SIZE_FORMAT.format((double) size / (double) MB_BYTES) + " MB" + " -";
        }else if(size > KB_BYTES){
            return context.getString(R.string.size) + " " + SIZE_FORMAT.format((double) size / (double) KB_BYTES) + " KB" + " -";
        } else {
            return context.getString(R.string.size) + " " + SIZE_FORMAT.format((double) size) + " B" + " -";
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final HistoryViewHolder holder, final int position) {
        AudioInfo song = songs.get(position);

        // Titles longer than 25 characters are cut to their first 20 plus "..". A 30-character
        // title shows as 22 characters, and a 25-character title is shown whole.
        if (song.getTitle().length() > 25) {
            String title = song.getTitle().substring(0, 20) + "..";
            holder.titleText.setText(title);
        } else {
            holder.titleText.setText(song.getTitle());
        }
        //size
        int size = Integer.parseInt(song.getSize());

        //length
        int duration = Integer.parseInt(song.getDuration());
        // Both the size and duration fields must hold decimal ints. There is no null fallback
        // here, so null or other text throws NumberFormatException. The duration is taken as
        // milliseconds.
        String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));

        // Example: size "2048" and duration "65000" give the size text for "2 KB", then " Time:
        // 01:05".
        holder.artistText.setText(formatSize(size) + " Time: " + hms);
        // The first character of the title, upper-cased. An empty title makes charAt(0) throw.
        holder.avatarText.setText(String.valueOf(songs.get(position).getTitle().charAt(0)).toUpperCase());

        // A new random colour is drawn on every bind and is not stored on the AudioInfo, so a
        // row's avatar colour changes each time it is rebound.
        Random rnd = new Random();
        int R = rnd.nextInt(256);
        int G = rnd.nextInt(256);
        int B = rnd.nextInt(256);
        // Captures the bind-time position and reads songs.get(position) when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onItemClick(position, songs.get(position));
            }
        });
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.rgb(R, G, B));
        holder.avatarText.setBackground(background);

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bind-time position. The menu actions look the song up by that index
                // when an item is chosen.
                showPopupMenu(v, position);
            }
        });
    }

    public void showPopupMenu(View view, final int position) {
        // inflate menu
        final PopupMenu popup = new PopupMenu(context, view);
        popup.inflate(R.menu.popup_audio_history);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.popup_song_delete:
                        confirmDelete(songs.get(position));
                        break;
                    case R.id.popup_song_play:
                        playSong(position);
                        break;
                    case R.id.popup_song_set_ringtone:
                        // The three set-sound cases follow one pattern. When canWriteSettings
                        // returns true the sound is set here with the matching action constant.
                        // Otherwise a SetSoundEvent carrying the song and that constant is posted
                        // for a subscriber elsewhere.
                        if (StorageUtils.canWriteSettings(context)) {
                            StorageUtils.setAsDefaultRingtone(songs.get(position), context, StorageUtils.SET_RINGTONE_ACTION);
                        } else {
                            EventBus.getDefault().post(new SetSoundEvent(songs.get(position), StorageUtils.SET_RINGTONE_ACTION));
                        }
                        break;
                    case R.id.popup_song_set_notifi:
                        if (StorageUtils.canWriteSettings(context)) {
                            StorageUtils.setAsDefaultRingtone(songs.get(position), context, StorageUtils.SET_NOTIFICATION_ACTION);
                        } else {
                            EventBus.getDefault().post(new SetSoundEvent(songs.get(position), StorageUtils.SET_NOTIFICATION_ACTION));
                        }
                        break;
                    case R.id.popup_song_set_alarm:
                        if (StorageUtils.canWriteSettings(context)) {
                            StorageUtils.setAsDefaultRingtone(songs.get(position), context, StorageUtils.SET_ALARM_ACTION);
                        } else {
                            EventBus.getDefault().post(new SetSoundEvent(songs.get(position), StorageUtils.SET_ALARM_ACTION));
                        }
                        break;
                }

                // Reports the click as not consumed. The chosen action has already run in the
                // switch above.
                return false;
            }
        });

        // The popup is shown through a MenuPopupHelper over the PopupMenu's MenuBuilder, which
        // allows forcing icons to show and enabling group dividers. The item listener is the one
        // set on popup above.
        MenuBuilder menu = (MenuBuilder) popup.getMenu();
        MenuPopupHelper menuPopup = new MenuPopupHelper(context, menu, view);
        menu.setGroupDividerEnabled(true);
        menuPopup.setForceShowIcon(true);
        menuPopup.show();
    }

    public void playSong(int position) {
        // Nothing is posted or started until the interstitial reports it was dismissed.
        InterstitialManager.getInstance().show(new InterstitialManager.AdClosedListener() {
            @Override
            public void onAdDismissed() {
                // Posted as sticky so a subscriber that registers later, such as the started
                // activity, still receives the song.
                EventBus.getDefault().postSticky(new SingleAudioEvent(songs.get(position)));
                Intent detail = new Intent(context, CuttedActivity.class);
                context.startActivity(detail);
            }
        });
    }


    /**
     * Deletes the song's file. Declining the dialog leaves
     * everything unchanged.
     */
    private void confirmDelete(final AudioInfo song) {
        // Deletion runs only on confirm. The single path is wrapped in a list because
        // StorageUtils.deleteFiles takes a list of paths and reports through FileDeleteCallback.
        DialogHelper.ConfirmListener listener = new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                ArrayList<String> filePath = new ArrayList<>();
                filePath.add(song.getFilePath());
                StorageUtils.deleteFiles(context, new FileDeleteCallback() {
                    @Override
                    public void onDeleted(boolean success, int deletedCount, ArrayList<String> paths) {
                        if (success) {
                            Toast.makeText(context, context.getString(R.string.xoa_file_thanh_cong), Toast.LENGTH_SHORT).show();
                            // Removes by equals on the AudioInfo, not by index, so the right entry
                            // goes even if positions have shifted since the menu opened. Every row
                            // is then rebound.
                            songs.remove(song);
                            notifyDataSetChanged();
                            // Called only after a successful delete, and after the list has
                            // already been updated.
                            if (deleteListener != null) {
                                deleteListener.onSongDeleted(song);
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.xoa_file_that_bai), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, filePath);

            }

            @Override
            public void onDecline() {

            }
        };
        // The song title is the format argument of the confirmation message. The final false is
        // passed to DialogHelper as given.
        DialogHelper.showConfirmDialog(context, context.getString(R.string.confirm_xoa_file, song.getTitle()), context.getString(R.string.allow), context.getString(R.string.tro_lai), listener, false);
    }

    @Override
    public int getItemCount() {
        // Assumes songs is non-null, unlike AudioSelectAdapter, which maps null to zero.
        return songs.size();
    }

    /**
     * Optional listener. While it is null, a successful delete only shows the toast and updates
     * the list.
     */
    HistoryDeleteListener deleteListener;

    public void setDeleteListener(HistoryDeleteListener listener) {
        this.deleteListener = listener;
    }

    public interface HistoryDeleteListener {
        void onSongDeleted(AudioInfo audio);
    }
}
