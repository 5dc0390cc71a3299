/*
 * Shows the videos of one category as a vertical list read from the local database, and opens
 * VideoActivity at the tapped row. onCreateView reads the category id from the "page" argument
 * before it builds the adapter, because the adapter's cursor field queries the database with that
 * id when the adapter is constructed. The adapter reads every row from that one cursor by position
 * and loads each thumbnail with Glide. A tap passes the category id and the row position to
 * VideoActivity so it can find the same row.
 */
package com.jaltenor.earnmoney.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jaltenor.earnmoney.R;
import com.jaltenor.earnmoney.activity.VideoActivity;
import com.jaltenor.earnmoney.other.AppUtils;
import com.jaltenor.earnmoney.other.DatabaseHelper;

//Video List fragment for category wise videos
public class VideoListFragment extends Fragment {

    Context context;
    RecyclerView videoList;
    LinearLayoutManager layoutManager;
    VideoAdapter adapter;
    DatabaseHelper dbHelper;
    int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //receive current selected category id
        Bundle bundle = getArguments();
        // The fragment must be given an arguments Bundle; getInt returns 0 when the "page" key is
        // missing, so the list would then show videos of type 0.
        page = bundle.getInt("page");

        context = getContext();
        View view = inflater.inflate(R.layout.frag_video_list, container, false);

        //instantiate database
        dbHelper = new DatabaseHelper(context);

        //set loading dialog
        AppUtils.initLoadingDialog(context);

        //set up the list of videos of the selected category
        videoList = view.findViewById(R.id.video_recycle);
        layoutManager = new LinearLayoutManager(context);
        videoList.setLayoutManager(layoutManager);
        // Built only after dbHelper and page are set, because the adapter's cursor field is filled
        // at construction by calling dbHelper.getVideos(page).
        adapter = new VideoAdapter();
        videoList.setAdapter(adapter);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onAttach runs before onCreateView, so context is set early; onCreateView sets it again
        // from getContext().
        this.context = context;
    }


    public class VideoAdapter extends RecyclerView.Adapter {

        /**
         * The query runs once, when the adapter is built, and the whole list is read from this
         * single cursor.
         */
        Cursor cursor = dbHelper.getVideos(page); //get all videos from category

        @Override
        public int getItemCount() {
            // Each row in videos whose type equals the category id gives one list item.
            return cursor.getCount();
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            ImageView deleteButton, thumbView;

            public VideoViewHolder(View view) {
                super(view);

                nameView = view.findViewById(R.id.video_name);
                deleteButton = view.findViewById(R.id.delete);
                thumbView = view.findViewById(R.id.video_image);
            }
        }

        public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.video_item, parent, false));
        }

        public void bindVideo(VideoViewHolder holder, final int position) {

            // The shared cursor is moved to the bound row first, because every column read below
            // reads from the current position.
            cursor.moveToPosition(position);

            // The item layout has a delete control, which is hidden in this list.
            holder.deleteButton.setVisibility(View.GONE);
            holder.nameView.setText(cursor.getString(cursor.getColumnIndex("name")));

            //load the thumbnail
            Glide.with(context).load(AppUtils.thumbBaseUrl + cursor.getString(cursor.getColumnIndex("vname")) + AppUtils.thumbExtension).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbView);

            //On Click Listener
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured when the row is bound, so tapping the sixth row of
                    // category 2 sends page 2 and pos 5.
                    VideoListFragment.this.startActivity(new Intent(context, VideoActivity.class)
                            .putExtra("page", page) //category id
                            .putExtra("pos", position)); //position
                }
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns VideoViewHolder objects.
            bindVideo((VideoViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createVideoViewHolder(parent, viewType);
        }
    }
}
