/*
 * Binds a list of HS_dict_word rows to item_word views showing the word, its meaning, a kill or
 * restore label and a mark icon, and forwards taps on the label and the icon to one
 * OnWordItemClickListener. The adapter never changes a word itself: it passes the word, the state
 * the tap asks for and the row position, and the caller supplies the changed list through setData
 * or updateItem.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsaro.R;
import com.zalsaro.database.HS_dict_word;

import java.util.ArrayList;
import java.util.List;

public class WordListAdapter extends RecyclerView.Adapter<WordListAdapter.ViewHolder> {
    private final Context context;
    private List<HS_dict_word> words;
    private OnWordItemClickListener listener;

    public WordListAdapter(Context context, List<HS_dict_word> words) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount is 0 until data arrives.
        this.words = words == null ? new ArrayList<>() : words;
    }

    public void setData(List<HS_dict_word> words) {
        this.words = words;
        notifyDataSetChanged();
    }

    /**
     * The whole list is replaced but only row pos is redrawn, so the new list must keep every
     * other word at its old position or those rows show stale data until rebound.
     */
    public void updateItem(int pos, List<HS_dict_word> words) {
        this.words = words;
        notifyItemChanged(pos);
    }

    public void setOnWordItemClickListener(OnWordItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_word, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HS_dict_word word = words.get(position);
        holder.tvWord.setText(word.getWord());
        holder.tvMean.setText(word.getMean());
        // killed equal to 0 shows the first label; any other value shows the second.
        holder.tvKill.setText(word.getKilled() == 0 ? "斩" : "恢复");
        // Only marked equal to 1 shows the selected icon; every other value shows the gray one.
        holder.ivMark.setImageResource(word.getMarked() == 1 ? R.drawable.ic_collect_select : R.drawable.ic_collect_gray);
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    /**
     * Each flag asks for the opposite of the current state: a word with killed 1 gives toKill
     * false, and one with marked 0 gives collect true.
     */
    public interface OnWordItemClickListener {
        void onKillClick(HS_dict_word dictWord, boolean toKill, int pos);

        void onMarkClick(HS_dict_word dictWord, boolean collect, int pos);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_word)
        TextView tvWord;
        @BindView(R.id.tv_mean)
        TextView tvMean;
        @BindView(R.id.tv_kill)
        TextView tvKill;
        @BindView(R.id.iv_mark)
        ImageView ivMark;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * One handler serves both views and branches on the clicked id.
         */
        @OnClick({R.id.tv_kill, R.id.iv_mark})
        void onClick(View view) {
            // getAdapterPosition gives the row's current place in the list, which can differ from
            // where it was first bound after items change.
            HS_dict_word word = words.get(getAdapterPosition());
            if (view.getId() == R.id.tv_kill) {
                listener.onKillClick(word, word.getKilled() == 0, getAdapterPosition());
            } else {
                listener.onMarkClick(word, word.getMarked() == 0, getAdapterPosition());
            }
        }
    }
}
