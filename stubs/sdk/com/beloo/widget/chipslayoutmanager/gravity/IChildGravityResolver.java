// Stand-in for ChipsLayoutManager: tells the layout manager how to place one item inside its row
// (a android.view.Gravity value; only the vertical part is used).
package com.beloo.widget.chipslayoutmanager.gravity;

public interface IChildGravityResolver {

    int getItemGravity(int position);
}
