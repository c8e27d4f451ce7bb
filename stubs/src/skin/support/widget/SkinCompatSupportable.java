// Stand-in for skin-support's SkinCompatSupportable: a view that can re-read its skinnable resources.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
