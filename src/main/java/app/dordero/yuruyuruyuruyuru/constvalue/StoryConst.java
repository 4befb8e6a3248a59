/*
 * Constants for story data: ID and header lengths, the three scene type codes 1 to 3, and a body
 * scale value.
 */
package app.dordero.yuruyuruyuruyuru.constvalue;

public interface StoryConst {
    // ID桁数
    int FILE_ID_LENGTH = 3;
    int HEADER_LENGTH = 1;

    // シーン種別
    int SCENE_TYPE_TALK = 1;
    int SCENE_TYPE_BATTLE = 2;
    int SCENE_TYPE_SELECT = 3;

    int SCALE_BODY = 100;

}
