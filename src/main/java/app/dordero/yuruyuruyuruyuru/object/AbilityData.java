/*
 * A mutable record of one ability: a name and description text plus int codes for id, sort order,
 * animation and four kind categories, each read and written through a getter/setter pair with no
 * checks.
 */
package app.dordero.yuruyuruyuruyuru.object;

/**
 * クラス：技能情報
 */
public class AbilityData {

    /** 名前。 */
    private String name = "";

    /** ID。 */
    private int id;

    /** 並び順。 */
    private int order;

    /** 説明文。 */
    private String description = "";

    /** アニメーションID。 */
    private int animationId;

    /** アニメーション対象。 */
    private int animationTarget;

    /** 発動種別。 */
    private int activeType;

    /** 対象種別。 */
    private int targetType;

    /** 技能種別。 */
    private int skillType;

    /** 場面種別。 */
    private int sceneType;

    // ***********************
    // セッターゲッター
    // ***********************
    public String getName() {
        // Returns an empty string until setName is called, because the field starts as "".
        return name;
    }
    public void setName(String name) {
        // Stores the value as given; a null passed here is what getName later returns.
        this.name = name;
    }
    public int getId() {
        // Reads 0 when setId was never called.
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getOrder() {
        // Reads 0 when never set, so unsorted abilities all share the same order value.
        return order;
    }
    public void setOrder(int order) {
        this.order = order;
    }
    public String getDescription() {
        // Starts as "" like name, so it is non-null until a null is set.
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public int getAnimationId() {
        return animationId;
    }
    public void setAnimationId(int animationId) {
        // Stores the code unchecked; no range is enforced here.
        this.animationId = animationId;
    }
    public int getAnimationTarget() {
        return animationTarget;
    }
    public void setAnimationTarget(int animationTarget) {
        this.animationTarget = animationTarget;
    }
    public int getActiveType() {
        return activeType;
    }
    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }
    public int getTargetType() {
        return targetType;
    }
    public void setTargetType(int targetType) {
        // Like the other kind codes, any int is accepted and a never-set value reads as 0.
        this.targetType = targetType;
    }
    public int getSkillType() {
        return skillType;
    }
    public void setSkillType(int skillType) {
        this.skillType = skillType;
    }
    public int getSceneType() {
        return sceneType;
    }
    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

}
