/*
 * Holds a reference to a resource by an int id, by a file name, or by both.
 */
package base.object;

public class ObjResource {
  private int resId;
  private String resFileName;

  /**
   * Unset fields keep their defaults of 0 or null, so callers must check which one was given.
   */
  public ObjResource() {
  }

  public ObjResource(int resId) {
    this.resId = resId;
  }

  public ObjResource(String resFileName) {
    this.resFileName = resFileName;
  }

  public ObjResource(int resId, String resFileName) {
    this.resId = resId;
    this.resFileName = resFileName;
  }

  public int getResId() {
    return resId;
  }

  public void setResId(int resId) {
    this.resId = resId;
  }

  public String getResFileName() {
    return resFileName;
  }

  public void setResFileName(String resFileName) {
    this.resFileName = resFileName;
  }
}
