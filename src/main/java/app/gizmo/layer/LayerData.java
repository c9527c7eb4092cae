/*
 * Mutable record of a layer's editable state: source URI, translation, rotation, scale, colour and
 * mirror flag, plus an id taken from the creation time. equals and hashCode compare those six
 * fields and leave id out, so two records with equal state compare equal whatever their ids.
 */
package app.gizmo.layer;

import android.graphics.PointF;

import java.util.Objects;

public final class LayerData {

    public String uri;
    public final PointF translation;
    public float rotation;
    public final PointF scale;
    public int color;
    public boolean mirror;
    /**
     * Milliseconds at construction; not part of equality.
     */
    public long id;

    public LayerData() {
        this(null, null, 0, null, 0, false, 63);
    }

    public LayerData(String uri, PointF translation, float rotation, PointF scale, int color, boolean mirror) {
        this.uri = uri;
        // Points are kept by reference, so a caller that mutates them changes this state.
        this.translation = translation;
        this.rotation = rotation;
        this.scale = scale;
        this.color = color;
        this.mirror = mirror;
        this.id = System.currentTimeMillis();
    }

    // Each set bit of defaults replaces the matching argument with its default value.
    public LayerData(String uri, PointF translation, float rotation, PointF scale, int color, boolean mirror, int defaults) {
        // Bit 1 is uri, 2 translation (new 0,0), 4 rotation 0, 8 scale (new 1,1), 16 colour -1 and
        // 32 mirror false; for example, defaults 10 keeps uri, rotation, colour and mirror and
        // gets a fresh translation and scale.
        this((defaults & 1) != 0 ? null : uri, (defaults & 2) != 0 ? new PointF() : translation, (defaults & 4) != 0 ? 0.0f : rotation, (defaults & 8) != 0 ? new PointF(1.0f, 1.0f) : scale, (defaults & 16) != 0 ? -1 : color, (defaults & 32) != 0 ? false : mirror);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof LayerData) {
                LayerData layerData = (LayerData) obj;
                // Rotation uses Float.compare, so NaN equals NaN and 0.0 differs from -0.0.
                if (Objects.equals(this.uri, layerData.uri) && Objects.equals(this.translation, layerData.translation) && Float.compare(this.rotation, layerData.rotation) == 0 && Objects.equals(this.scale, layerData.scale) && this.color == layerData.color && this.mirror == layerData.mirror) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String uri = this.uri;
        int result = (uri != null ? uri.hashCode() : 0) * 31;
        int translationHash = this.translation != null ? this.translation.hashCode() : 0;
        // Hashes the same fields in the same order as equals, multiplying by 31 at each step, so
        // equal objects hash equal.
        result = (Float.floatToIntBits(this.rotation) + ((result + translationHash) * 31)) * 31;
        int scaleHash = this.scale != null ? this.scale.hashCode() : 0;
        result = (((result + scaleHash) * 31) + this.color) * 31;
        return result + (this.mirror ? 1 : 0);
    }

    @Override
    public String toString() {
        return "LayerData(uri=" + this.uri + ", translation=" + this.translation + ", rotation=" + this.rotation + ", scale=" + this.scale + ", color=" + this.color + ", mirror=" + this.mirror + ")";
    }

}
