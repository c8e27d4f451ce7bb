// Stand-in for skin-support's skinnable-view interface under its obfuscated name g (as the app names it); the same
// contract as SkinCompatSupportable.
package skin.support.widget;

public interface g extends SkinCompatSupportable {
}
