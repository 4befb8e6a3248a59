/*
 * Holds the settings of one effect on an Android View: an int type, the target view, a duration
 * and a wait. The class only stores these values and hands them back through getters and setters.
 */
package base.object;

import android.view.View;

public class ObjEffect {
  private int type;
  private View view;
  private long during;
  private long wait;

  public ObjEffect(int type, View view, long during, long wait) {
    this.type = type;
    this.view = view;
    this.during = during;
    this.wait = wait;
  }

  public ObjEffect(int type, View view, long during) {
    this.type = type;
    this.view = view;
    this.during = during;
    this.wait = 0;
  }

  /**
   * Leaves type, during and wait at 0 and view null until the setters fill them.
   */
  public ObjEffect() {

  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public View getView() {
    return view;
  }

  public void setView(View view) {
    this.view = view;
  }

  public long getDuring() {
    return during;
  }

  public void setDuring(long during) {
    this.during = during;
  }

  public long getWait() {
    return wait;
  }

  public void setWait(long wait) {
    this.wait = wait;
  }
}
