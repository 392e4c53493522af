/*
 * Shows one Bloco as a child row, with its date and hour and a pin image picked from its status.
 * Tapping the row logs an analytics event, posts the bloco as a sticky EventBus event and starts
 * BlocoDetailsActivity for a result. bind sets a new click listener on every call, so a recycled
 * row always opens the bloco that was bound to it last.
 */
package daniel.rocha.carnaval2015.ui.map.viewHolder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.analytics.AnalyticsManager;
import daniel.rocha.carnaval2015.model.Bloco;
import daniel.rocha.carnaval2015.ui.blocoDetails.BlocoDetailsActivity;

import org.greenrobot.eventbus.EventBus;

public class GroupedBlocosViewHolder extends ChildViewHolder {
  public final View itemView;
  public final TextView textDate;
  public final ImageView imageView;

  public GroupedBlocosViewHolder(View itemView) {
    super(itemView);
    this.itemView = itemView;
    textDate = itemView.findViewById(R.id.textDate);
    imageView = itemView.findViewById(R.id.imageGroupedBlocos);
  }


  /**
   * An Activity is required rather than a plain Context, because the click handler calls
   * startActivityForResult on it.
   */
  public void bind(final Activity context, final Bloco bloco, boolean isFirstChild, final int requestCode) {
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        final String action = context.getString(R.string.seeDetailsMapAction);
        final String label = AnalyticsManager.INSTANCE.formatAnalyticsLabel(context, bloco.getStringId());
        final String category = context.getString(R.string.seeDetailsCategory);
        AnalyticsManager.INSTANCE.trackEvent(category, action, label);
        Intent detailsIntent = new Intent(context, BlocoDetailsActivity.class);
        // A sticky post keeps the latest Bloco in EventBus, so the details activity can still
        // receive it when it registers after this post. A later post replaces the earlier one.
        EventBus.getDefault().postSticky(bloco);
        context.startActivityForResult(detailsIntent, requestCode);
      }
    });
    // The text reads as the formatted date, a spaced dash, then the formatted hour.
    textDate.setText(bloco.getFormatedDate() + " - " + bloco.getFormatedHour());
    // A null status throws a NullPointerException at this switch.
    switch (bloco.getStatus()) {
      case CANCELED:
        imageView.setImageResource(R.drawable.ic_pin_cinza);
        break;
      case OLD:
        imageView.setImageResource(R.drawable.pin_yellow);
        break;
      case OLD_CONFIRMED:
        imageView.setImageResource(R.drawable.pin_blue);
        break;
      case UPCOMING:
        imageView.setImageResource(R.drawable.pin_red);
        break;
      case UPCOMING_CONFIRMED:
        imageView.setImageResource(R.drawable.pin_green);
        break;
      // Any other status gets the same red pin as UPCOMING.
      default:
        imageView.setImageResource(R.drawable.pin_red);
        break;
    }
  }
}
