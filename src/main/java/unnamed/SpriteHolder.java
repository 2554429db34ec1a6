/*
 * Pair of back and front Sprite references with no behavior of its own.
 */
package unnamed;

import com.wiyun.engine.nodes.Sprite;

public final class SpriteHolder {
    public Sprite backSprite;
    public Sprite frontSprite;
}
