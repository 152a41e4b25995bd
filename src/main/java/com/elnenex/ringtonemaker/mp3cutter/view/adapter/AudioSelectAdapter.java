/*
 * RecyclerView adapter that shows AudioInfo entries as rows with a shortened title, a size and
 * duration line, an optional 1-based index, a mark icon and a lettered round avatar.
 * onCreateViewHolder inflates a row, and ItemHolder fills its view fields through ButterKnife.
 * onBindViewHolder hands off to bindItem, which reads the AudioInfo at that position. Taps, and
 * long presses when the index is hidden, go to the one AudioSelectListener. The avatar colour is
 * picked at random the first time an entry is bound and is then stored on the AudioInfo, so later
 * binds reuse it.
 */
package com.elnenex.ringtonemaker.mp3cutter.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnenex.ringtonemaker.mp3cutter.R;
import com.elnenex.ringtonemaker.mp3cutter.labels.LabelProvider;
import com.elnenex.ringtonemaker.mp3cutter.model.AudioInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class AudioSelectAdapter extends RecyclerView.Adapter<AudioSelectAdapter.ItemHolder> implements LabelProvider {

    private final static long BYTES_PER_KB = 1024L;
    /**
     * 1024 * 1024.
     */
    private final static long BYTES_PER_MB = 1048576L;
    /**
     * The caller's list, held by reference and replaced by setSongs. getItemCount treats null as
     * empty.
     */
    private ArrayList<AudioInfo> songs;
    Context context;
    /**
     * When true, rows show their position + 1, and bindItem attaches no long-click listener.
     */
    boolean showIndex;
    /**
     * Keeps at most two decimals and drops trailing zeros, so 1.5 prints as "1.5" and 3.0 as "3".
     */
    private static final DecimalFormat SIZE_FORMAT = new DecimalFormat("#.##");

    public AudioSelectAdapter(Context context, ArrayList<AudioInfo> songs, boolean showIndex) {
        this.context = context;
        this.songs = songs;
        this.showIndex = showIndex;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_songs, parent, false);
        return new ItemHolder(view);
    }

    /**
     * The click listeners capture position and read songs.get(position) when tapped, so they act
     * on whatever entry sits at that index at tap time.
     */
    public void bindItem(ItemHolder holder, final int position) {
        String songName = songs.get(position).getTitle();
        // Titles over 25 characters keep the first 25 and then the text after the last dot, e.g. a
        // long "…Name.mp3" becomes its first 25 characters + "... .mp3"; with no dot, just "...".
        if (songName.length() > 25) {
            String[] arrSongName = songName.split("\\.");
            String shortName = songName.substring(0, 25) + (arrSongName.length > 1 ? "... ." + arrSongName[arrSongName.length - 1] : "...");
            holder.mSongName.setText(shortName);
        } else {
            holder.mSongName.setText(songName);
        }

        // UNMARKED and MARKED each show an icon. Every other value hides it. Visibility is set in
        // every branch because holders are recycled.
        switch (songs.get(position).getMark()) {
            case AudioInfo.UNMARKED:
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.imgStatus.setImageResource(R.drawable.ic_chua_chon);
                break;
            case AudioInfo.MARKED:
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.imgStatus.setImageResource(R.drawable.ic_chon);
                break;
            default:
                holder.imgStatus.setVisibility(View.GONE);
        }

        if (showIndex) {
            holder.txtCountIndex.setVisibility(View.VISIBLE);
            holder.txtCountIndex.setText(String.valueOf(position + 1));
        } else {
            holder.txtCountIndex.setVisibility(View.GONE);
        }
        // The size is parsed as an int and shown in bytes. Null counts as 0, and non-numeric text
        // throws NumberFormatException.
        int songSize = Integer.parseInt(songs.get(position).getSize() == null ? "0" : songs.get(position).getSize());

        // The duration is parsed as milliseconds for the mm:ss text. Null counts as 0.
        int songDuration = Integer.parseInt(songs.get(position).getDuration() == null ? "0" : songs.get(position).getDuration());
        // Example: 125000 ms is 2 whole minutes, and 125 - 120 = 5 seconds, giving "02:05".
        // Minutes are not wrapped into hours, so 3,600,000 ms shows "60:00".
        String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(songDuration),
                TimeUnit.MILLISECONDS.toSeconds(songDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(songDuration)));
        Log.d("$$$$$$", "onBindViewHolder: "+formatSize(songSize)+" Time: "+hms);
        holder.mArtistName.setText(formatSize(songSize)+" Time: "+hms);

        // The avatar letter is the title's first character, upper-cased. An empty title makes
        // charAt(0) throw.
        holder.mTextAvaAudio.setText(String.valueOf(songs.get(position).getTitle().charAt(0)).toUpperCase());
        if (songs.get(position).getBackground() != null) {
            holder.mTextAvaAudio.setBackground(songs.get(position).getBackground());
        } else {
            // Each channel is drawn from 0 to 255. The drawable is then stored on the AudioInfo,
            // so this branch runs once per entry.
            Random rnd = new Random();
            int R = rnd.nextInt(256);
            int G = rnd.nextInt(256);
            int B = rnd.nextInt(256);
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(Color.rgb(R, G, B));
            holder.mTextAvaAudio.setBackground(background);

            songs.get(position).setBackground(background);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position, songs.get(position));
            }
        });

        if (!showIndex) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null)
                        listener.onItemLongClick(position, songs.get(position));
                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return songs == null ? 0 : songs.size();
    }

    @Override
    public String getLabel(int pos) {
        try {
            // Any exception, such as a null list, an out-of-range pos or a null or empty title, is
            // caught, and the label falls back to "-".
            return String.valueOf(songs.get(pos).getTitle().charAt(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-";
    }

    public void setListener(AudioSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Null until setListener is called. Both click handlers check for null before calling it.
     */
    AudioSelectListener listener;

    public interface AudioSelectListener {
        void onItemClick(int position, AudioInfo info);

        void onItemLongClick(int position, AudioInfo info);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.song_name)
        TextView mSongName;
        @BindView(R.id.artist_name1)
        TextView mArtistName;
        @BindView(R.id.ic_title)
        TextView mTextAvaAudio;
        @BindView(R.id.img_status)
        ImageView imgStatus;
        @BindView(R.id.txtCountIndex)
        TextView txtCountIndex;
        @BindView(R.id.gridViewItemLayout)
        LinearLayout layoutFrame;

        public ItemHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through AudioSelectAdapter$ItemHolder_ViewBinding, which
            // assigns them directly. For that reason those fields cannot be private.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The thresholds are strict: 1024 bytes stays "1024 B", 1536 gives "1.5 KB" and 3,145,728
     * gives "3 MB". The text is the R.string.size string, the number, the unit and a trailing " -"
     * that comes before the " Time:" part.
     */
    private String formatSize(int size) {
        if (size > BYTES_PER_MB) {
            return context.getString(R.string.size) + " " + SIZE_FORMAT.format((double)size / (double) BYTES_PER_MB) + " MB" + " -";
        } else if (size > BYTES_PER_KB) {
            return context.getString(R.string.size) + " " + SIZE_FORMAT.format((double) size / (double) BYTES_PER_KB) + " KB" + " -";
        }  else {
            return context.getString(R.string.size) + " " + SIZE_FORMAT.format((double) size) + " B" + " -";
        }
    }

    public void setSongs(ArrayList<AudioInfo> infos) {
        this.songs = infos;
        // Rebinds every row, since no diff between the old and new lists is computed.
        notifyDataSetChanged();
    }
}
