/*
 * Supplies the swipe-card views from a list of User objects. Count and items come straight from
 * the list, and item ids are the positions. getView inflates item_carnacrush_card_list only when
 * no view is recycled, and it keeps the name and image views in a ViewHolder tag. Each card shows
 * the user's name, plus either their profile image loaded by Picasso or a placeholder drawable.
 */
package daniel.rocha.carnaval2015.ui.matchSearch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.model.User;

import java.util.ArrayList;

public class SwipeCardAdapter extends BaseAdapter {

  Context mContext;
  /**
   * The caller's list is held by reference, not copied, so whatever the caller later puts in it is
   * what getCount and getView read.
   */
  ArrayList mSwipeCardArrayList;
  LayoutInflater mLayoutInflater;

  private static class ViewHolder {
    public TextView textName;
    public ImageView image;
  }

  public SwipeCardAdapter(Context context, LayoutInflater layoutInflater, ArrayList<User> swipeCardArrayList) {
    this.mContext = context;
    this.mLayoutInflater = layoutInflater;
    this.mSwipeCardArrayList = swipeCardArrayList;
  }

  @Override
  public int getCount() {
    return mSwipeCardArrayList.size();
  }

  @Override
  public Object getItem(int i) {
    return mSwipeCardArrayList.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // A recycled view reuses its tagged holder, so findViewById runs only once per inflated card.
    if (convertView == null) {
      convertView = mLayoutInflater.inflate(R.layout.item_carnacrush_card_list, parent, false);
      holder = new ViewHolder();
      holder.textName = convertView.findViewById(R.id.textCarnacrushName);
      holder.image = convertView.findViewById(R.id.imageCarnaCrush);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    User swipeCardItem = (User) mSwipeCardArrayList.get(position);
    holder.textName.setText(swipeCardItem.getName());
    if (swipeCardItem.hasValidImageUrl()) {
      Picasso.with(mContext).load(swipeCardItem.getPerfilImageUrl()).into(holder.image);
    } else {
      holder.image.setImageResource(R.drawable.profile_avatar_placeholder);
    }

    return convertView;
  }

}
