/*
 * Feeds an expandable RecyclerView whose parent rows are UserCalendarParentModel items and whose
 * child rows are their Bloco entries. The superclass walks the parent list given to the
 * constructor and asks for view holders and bindings for each visible row. Parent rows get
 * UserCalendarParentViewHolder over row_expandable_user_calendar. Child rows get
 * GroupedBlocosViewHolder over row_map_blocos_list. Each child binding receives the hosting
 * activity and the request code, so that tapping a bloco can open its details screen for a result.
 */
package daniel.rocha.carnaval2015.ui.map.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.model.Bloco;
import daniel.rocha.carnaval2015.model.UserCalendarParentModel;
import daniel.rocha.carnaval2015.ui.map.viewHolder.GroupedBlocosViewHolder;
import daniel.rocha.carnaval2015.ui.map.viewHolder.UserCalendarParentViewHolder;

import java.util.List;

public class GroupedBlocosExpandableAdapter
  extends
  ExpandableRecyclerAdapter<UserCalendarParentModel, Bloco, UserCalendarParentViewHolder, GroupedBlocosViewHolder> {

  private Activity context;
  private List<UserCalendarParentModel> mParentList;
  private LayoutInflater mInflater;
  /**
   * Passed unchanged to every child, so results from the details screen come back to the activity
   * with this code.
   */
  private int requestCode;

  public GroupedBlocosExpandableAdapter(Activity context, List<UserCalendarParentModel> userCalendarModels, int requestCode) {
    super(userCalendarModels);
    mParentList = userCalendarModels;
    mInflater = LayoutInflater.from(context);
    this.requestCode = requestCode;
    this.context = context;
  }

  @UiThread
  @NonNull
  @Override
  public UserCalendarParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup,
      int viewType) {
    // The row is not attached here because the RecyclerView adds it itself. The parent still
    // supplies the layout params.
    View parentView = mInflater.inflate(R.layout.row_expandable_user_calendar, parentViewGroup, false);
    return new UserCalendarParentViewHolder(parentView);
  }

  @UiThread
  @NonNull
  @Override
  public GroupedBlocosViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
    View childView = mInflater.inflate(R.layout.row_map_blocos_list, childViewGroup, false);
    return new GroupedBlocosViewHolder(childView);
  }

  @UiThread
  @Override
  public void onBindParentViewHolder(@NonNull UserCalendarParentViewHolder parentViewHolder, int position,
      @NonNull UserCalendarParentModel userCalendarParentModel) {
    parentViewHolder.bind(userCalendarParentModel);
  }


  @UiThread
  @Override
  public void onBindChildViewHolder(@NonNull GroupedBlocosViewHolder childViewHolder, int parentPosition,
      int childPosition, @NonNull Bloco bloco) {
    // Positions count within one parent, so only the first bloco under each header is flagged. For
    // example, the third bloco has childPosition 2 and gets false.
    boolean isFirstChild = childPosition == 0;
    childViewHolder.bind(context, bloco, isFirstChild, requestCode);
  }
}
