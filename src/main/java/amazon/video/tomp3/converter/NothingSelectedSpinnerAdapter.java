/*
 * Wraps another spinner adapter and shifts its items down by one to put a fixed label at position
 * 0, so a spinner can show the current setting before anything is chosen. Counts, items and views
 * each map any position p above 0 to p - 1 of the wrapped adapter.
 */
package amazon.video.tomp3.converter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/** Shows text (the current setting) at position 0, in layout (dropdownLayout when open), and the adapter's items after it. */
public class NothingSelectedSpinnerAdapter extends BaseAdapter {

	private final SpinnerAdapter adapter;
	private final int layout, dropdownLayout;
	private final String text;
	private final LayoutInflater inflater;

	public NothingSelectedSpinnerAdapter(SpinnerAdapter adapter, int layout, int dropdownLayout, String text, Context ctx) {
		this.adapter = adapter;
		this.layout = layout;
		this.dropdownLayout = dropdownLayout;
		this.text = text;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return adapter.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? text : adapter.getItem(position - 1);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, not the wrapped adapter's ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled convertView is passed on as null, so every wrapped row is built afresh and
		// the label's view never reaches the wrapped adapter.
		return position == 0 ? textView(layout, parent) : adapter.getView(position - 1, null, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return position == 0 ? textView(dropdownLayout, parent) : adapter.getDropDownView(position - 1, null, parent);
	}

	private View textView(int layoutId, ViewGroup parent) {
		TextView view = (TextView) inflater.inflate(layoutId, parent, false);
		view.setText(text);
		return view;
	}
}
