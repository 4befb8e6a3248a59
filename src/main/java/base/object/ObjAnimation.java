package base.object;

import android.graphics.Paint;

/**
 * One animation drawn by CustomSurfaceView. Types 0 and 1 draw the image named by value into a
 * size x size square at the position; other types draw value as text with paint. nowCount starts
 * at 0 and advances one per frame; the object is dropped once it reaches maxCount.
 */
public class ObjAnimation {
  private int type;
  private String value;
  private float positionX;
  private float positionY;
  private int size;
  private int nowCount;
  private int maxCount;
  private Paint paint;

  /**
   * reserved is not used.
   */
  public ObjAnimation(int type, String value, float positionX, float positionY, int size, int nowCount, int maxCount, int reserved, Paint paint) {
    this.type = type;
    this.value = value;
    this.positionX = positionX;
    this.positionY = positionY;
    this.size = size;
    this.nowCount = nowCount;
    this.maxCount = maxCount;
    this.paint = paint;
  }

  public int getType() {
    return type;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public float getPositionX() {
    return positionX;
  }

  public void setPositionX(float positionX) {
    this.positionX = positionX;
  }

  public float getPositionY() {
    return positionY;
  }

  public void setPositionY(float positionY) {
    this.positionY = positionY;
  }

  public int getSize() {
    return size;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public int getNowCount() {
    return nowCount;
  }

  public void setNowCount(int nowCount) {
    this.nowCount = nowCount;
  }

  public int getMaxCount() {
    return maxCount;
  }

  public Paint getPaint() {
    return paint;
  }
}
