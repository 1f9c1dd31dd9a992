/*
 * Feeds a sound grid one cell per label and marks the cell at selectedPosition as selected on both
 * its icon and its label. The owning activity changes the choice through setSelectedPosition
 * followed by notifyDataSetChanged, so that visible cells redraw. Cells are recycled, with their
 * child views kept in a SoundSelectActivity$SoundViewHolder stored as the view's tag.
 */
package com.quadeno.labankey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SoundSelectActivity$SoundAdapter extends BaseAdapter {

	private Context context;
	private final String[] labels;
	private int selectedPosition;
	public SoundSelectActivity$SoundAdapter(final SoundSelectActivity activity, Context context, String[] labels, int selectedPosition) {
		this.context = context;
		this.labels = labels;
		this.selectedPosition = selectedPosition;
	}
	public void setSelectedPosition(int selectedPosition){
		this.selectedPosition = selectedPosition;
	}
	public int getSelectedPosition(){
		return selectedPosition;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SoundSelectActivity$SoundViewHolder holder = null;
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (convertView == null){
			convertView = vi.inflate(R.layout.sound_grid_list_item, null);
			holder = new SoundSelectActivity$SoundViewHolder();
			holder.label = (TextView)convertView.findViewById(R.id.sound_label);
			holder.icon = (ImageView)convertView.findViewById(R.id.sound_icon);
			convertView.setTag(holder);
		}else{
			holder = (SoundSelectActivity$SoundViewHolder)convertView.getTag();
		}
		
		
		
		holder.label.setText(labels[position]);
		// Both branches set the state explicitly because a recycled cell keeps whatever selection
		// it had for its previous position.
		if (position == selectedPosition){
			holder.icon.setSelected(true);
			holder.label.setSelected(true);
		}
		else{
			holder.icon.setSelected(false);
			holder.label.setSelected(false);
		}
		return convertView;
	}
	@Override
	public int getCount() {
		return labels.length;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	


}
