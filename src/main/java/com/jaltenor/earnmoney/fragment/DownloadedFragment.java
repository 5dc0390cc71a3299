/*
 * Lists completed downloads from the local database and lets the user play or delete them.
 * onCreateView builds a DatabaseHelper, then creates the inner DownloadAdapter, whose field
 * initializer queries completed downloads right away. Each row shows the stored name and a Glide
 * thumbnail loaded through a FileProvider URI. Tapping a row opens VideoActivity at that position.
 * Tapping the delete icon removes the file and its database row, then re-queries through
 * refreshCursor, which also brings back the empty-state image.
 */
package com.jaltenor.earnmoney.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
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
import com.jaltenor.earnmoney.other.DatabaseHelper;

import java.io.File;

public class DownloadedFragment extends Fragment {
    /**
     * Set in onAttach and again in onCreateView; both run before any adapter method reads it.
     */
    Context context;
    DownloadAdapter adapter;
    ImageView noRecordImage;

    DatabaseHelper dbHelper;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.frag_downloaded, container, false);
        // Must be assigned before new DownloadAdapter() below, because the adapter's cursor field
        // calls dbHelper as soon as the adapter is constructed.
        dbHelper = new DatabaseHelper(context);

        noRecordImage = view.findViewById(R.id.no_record);
        recyclerView = view.findViewById(R.id.download_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DownloadAdapter();
        recyclerView.setAdapter(adapter);

        // Placeholder visibility is decided here, from the count at creation time; refreshCursor
        // shows it again when the last download is deleted.
        if(adapter.getItemCount()==0){
            noRecordImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.norecords).diskCacheStrategy(DiskCacheStrategy.ALL).into(noRecordImage);
            noRecordImage.bringToFront();
        }
        else{
            noRecordImage.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public  class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder>{

        /**
         * Queried once when the adapter is created; the row count and every bind read this cursor
         * until refreshCursor replaces it.
         */
        Cursor cursor = dbHelper.getCompletedDownloads();

        @Override
        public int getItemCount() {
            return cursor.getCount();
        }

        public class DownloadViewHolder extends  RecyclerView.ViewHolder{

            TextView nameText;
            ImageView deleteIcon,thumbnailImage;

            public DownloadViewHolder(View itemView) {
                super(itemView);

                nameText = itemView.findViewById(R.id.video_name);
                deleteIcon = itemView.findViewById(R.id.delete);
                thumbnailImage = itemView.findViewById(R.id.video_image);
            }
        }

        @Override
        public DownloadAdapter.DownloadViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new DownloadViewHolder(LayoutInflater.from(context).inflate(R.layout.video_item,viewGroup,false));
        }

        @Override
        public void onBindViewHolder(DownloadAdapter.DownloadViewHolder downloadViewHolder, final int i) {

            // Moves the shared cursor to row i before reading it; every bind moves it, so any
            // other reader must reposition it first, as the delete handler does.
            cursor.moveToPosition(i);
            downloadViewHolder.nameText.setText(cursor.getString(cursor.getColumnIndex("name")));
            // The authority is the package name plus a fixed suffix and must match a FileProvider
            // the app declares, or getUriForFile throws; the file path comes from column index 3.
            Uri uri = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName()+
                    ".my.package.name.provider",new File(cursor.getString(3)));

            Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.RESULT).into(downloadViewHolder.thumbnailImage);

            downloadViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Page 2 is the index VideoFragment gives the downloads tab; pos is the
                    // adapter position i captured when this row was bound.
                    startActivity(new Intent(context, VideoActivity.class).putExtra("page",2).putExtra("pos",i));
                }
            });

            downloadViewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Later binds may have moved the cursor, so it is set back to this row before
                    // path and vname are read.
                    cursor.moveToPosition(i);
                    File file = new File(cursor.getString(cursor.getColumnIndex("path")));
                    file.delete();
                    dbHelper.deleteDownload(cursor.getString(cursor.getColumnIndex("vname")));

                    refreshCursor();

                }
            });


        }

        public void refreshCursor(){
            // The old cursor is closed before it is replaced, so nothing may read it after this
            // call.
            cursor.close();
            cursor = dbHelper.getCompletedDownloads();
            // Rebinds every row against the new cursor; for example, deleting row 1 of 3 leaves
            // two rows, numbered 0 and 1.
            notifyDataSetChanged();
            // Only ever shows the placeholder; nothing in this method hides it again.
            if(getItemCount()==0){
                noRecordImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.norecords).diskCacheStrategy(DiskCacheStrategy.ALL).into(noRecordImage);
                noRecordImage.bringToFront();
            }
        }
    }
}
