// Stand-in for the outside satellite-menu library's SatelliteMenu (that library can't be had):
// child 0 is the main button; it shows or hides one ImageView per item, tagged with the item id.
package android.view.ext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Items appear and vanish at once, in one row above the main button, with no animation, unlike the
 * library's menu, which sweeps its items out along an arc.
 */
public class SatelliteMenu extends FrameLayout {

	public interface SateliteClickedListener {
		void eventOccured(int id);
	}

	private final List<View> itemViews = new ArrayList<View>();
	private SateliteClickedListener itemClickedListener;
	private boolean expanded;

	public SatelliteMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		int size = dp(48);
		ShapeDrawable circle = new ShapeDrawable(new OvalShape());
		circle.getPaint().setColor(Color.rgb(0x33, 0x66, 0xCC));
		TextView main = new TextView(context);
		main.setBackground(circle);
		main.setGravity(Gravity.CENTER);
		main.setText("Menu");
		main.setTextColor(Color.WHITE);
		main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(!expanded);
			}
		});
		addView(main, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.LEFT));
	}

	public void addItems(List<SatelliteMenuItem> items) {
		for (final SatelliteMenuItem item : items) {
			ImageView v = new ImageView(getContext());
			v.setImageResource(item.imgResourceId);
			v.setTag(Integer.valueOf(item.id));
			v.setVisibility(View.GONE);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					setExpanded(false);
					if (itemClickedListener != null)
						itemClickedListener.eventOccured(item.id);
				}
			});
			// items stand in a row above the main button
			LayoutParams lp = new LayoutParams(dp(40), dp(40), Gravity.BOTTOM | Gravity.LEFT);
			lp.leftMargin = dp(44) * itemViews.size();
			lp.bottomMargin = dp(52);
			addView(v, lp);
			itemViews.add(v);
		}
	}

	public void setOnItemClickedListener(SateliteClickedListener listener) {
		this.itemClickedListener = listener;
	}

	private void setExpanded(boolean expand) {
		expanded = expand;
		for (View v : itemViews)
			v.setVisibility(expand ? View.VISIBLE : View.GONE);
	}

	private int dp(int dp) {
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}
}
