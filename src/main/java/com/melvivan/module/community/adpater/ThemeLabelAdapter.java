/*
 * Shows topic themes as selectable "#name#" labels. setThemes copies a list in and redraws
 * everything. Each label's selected state comes from the theme's selected field, and a tap hands
 * the theme to OnThemeSelectListener. The adapter never changes the selected flags itself. The
 * caller updates them and then calls setThemes again.
 */
package com.melvivan.module.community.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.module.community.http.topic.model.TopicTheme;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeLabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TopicTheme> themes;
    private OnThemeSelectListener listener;
    private Context context;

    public ThemeLabelAdapter(Context context) {
        this.context = context;
        themes = new ArrayList<>();
    }

    private void onThemeClick(TopicTheme theme, View v) {
        if (listener != null) {
            listener.onThemeSelected(theme);
        }
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public void setThemes(List<TopicTheme> themes) {
        // Unlike the other adapters' setters, an empty list here clears the labels. A null list
        // throws when addAll runs.
        this.themes.clear();
        this.themes.addAll(themes);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_topic_theme_label, parent, false);
        return new ThemeViewHolder(v);
    }

    public void setListener(OnThemeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final TopicTheme theme = themes.get(position);
        ThemeViewHolder h = (ThemeViewHolder) holder;
        h.label.setSelected(theme.selected);
        // The name is wrapped in hash marks, so "food" shows as "#food#".
        h.label.setText(String.format("#%s#", theme.getTheme_name()));
        h.itemView.setOnClickListener(v -> onThemeClick(theme, v));
    }

    private final class ThemeViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        ThemeViewHolder(View v) {
            super(v);
            // The root view of row_topic_theme_label is cast straight to TextView, so that
            // layout's root must be a TextView.
            label = (TextView) v;
        }
    }

    public interface OnThemeSelectListener {
        void onThemeSelected(TopicTheme theme);
    }
}
