/*
 * Binds a list of Model entries to grid_item rows, showing each entry's image, shortened name and
 * heart icon. The constructor sets up a static Universal Image Loader, which the inner ViewHolder
 * uses to load row images; each holder also loads its row's animations once. When
 * StartActivity.SDK_ID is above 25, getView also changes the activity's background image at fixed
 * positions and animates each row as it is shown.
 */
package com.velvazo.skazkaukr.forkids;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ListviewAdapter extends BaseAdapter{
	/**
	 * Static, so all adapter instances and holders share one loader; each constructor call passes
	 * it a default configuration built from the activity.
	 */
	public static ImageLoader imageLoader;	
	Activity activity;    
	private ImageView appFon;
	private LayoutInflater inflater;
		public ArrayList<Model> songsList ;
	
	public ListviewAdapter(Activity activity, ArrayList<Model> songsList) {
		super();
		this.activity = activity;
		this.songsList = songsList; 
		// The background view is looked up in the activity's current layout, so that layout must
		// already contain R.id.fon when the adapter is built.
		appFon = activity.findViewById(R.id.fon);
		imageLoader =ImageLoader.getInstance(); 
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public ArrayList<Model> getSongsArray() {
		return songsList;
	}
	@Override
	public int getCount() {
		return songsList.size();

	}
	@Override
	public Object getItem(int position) {
		return songsList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs stay stable only while the list order is
		// unchanged.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder kept in the tag
		// spares recycled rows the view lookups and animation loading.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.grid_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			} else {
			holder = (ViewHolder) convertView.getTag();
			}
		holder.getImg("drawable://" + songsList.get(position).getSongResID(), holder.songImg);
		holder.songName.setText(songsList.get(position).getShortSongName());
		holder.likeSong.setImageResource(songsList.get(position).getLikeSongDraw());
		if(StartActivity.SDK_ID>25)
			{
			// swap the background image as the list scrolls past certain positions
			if (position == 8) 
				imageLoader.displayImage("drawable://" + R.drawable.fon5, appFon);
			if (position == 17) 
				imageLoader.displayImage("drawable://" + R.drawable.fon1, appFon);
			if (position == 32) 
				imageLoader.displayImage("drawable://" + R.drawable.fon2, appFon);
			if (position == 47) 
				imageLoader.displayImage("drawable://" + R.drawable.fon3, appFon);
			if (position == 63) 
				imageLoader.displayImage("drawable://" + R.drawable.fon4, appFon);
			
			// Picks the slide direction by position: 2, 5 and 8 come from the right, 0, 3 and 6
			// from the left, and 1, 4 and 7 use start_play.
			if ((position+1) % 3 == 0){	
				convertView.startAnimation(holder.from_right_anim);}
			else if (position % 3 == 0){
				convertView.startAnimation(holder.from_left_anim);}
			else {
				convertView.startAnimation(holder.anim);}
			}
		holder.anim.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation) {}
				@Override public void onAnimationRepeat(Animation animation) {	}
				@Override public void onAnimationEnd(Animation animation) { }
		});
		return convertView;
	}
	/**
	 * Keeps one row's child views and its three animations, created once for each inflated view.
	 */
	private class ViewHolder{
		ImageView songImg;
		TextView songName;
		ImageView likeSong;
		Animation anim;
		Animation from_left_anim;
		Animation from_right_anim;
	public ViewHolder(View v){
		songImg = v.findViewById(R.id.songImg);
		likeSong = v.findViewById(R.id.likeSong);
		songName = v.findViewById(R.id.songName);
		
		anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.start_play);
		from_left_anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.from_left);
		from_right_anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.from_rigth);	}
	public void getImg(String url, ImageView img){
		imageLoader.displayImage(url, img);
		}
	}

}
