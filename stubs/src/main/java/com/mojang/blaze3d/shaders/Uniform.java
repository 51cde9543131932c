// Stand-in for Mojang's Uniform (com.mojang.blaze3d.shaders): a shader uniform's declared shape and current values.
package com.mojang.blaze3d.shaders;

public class Uniform {
    private final String name;
    private final float[] values;

    public Uniform(String name, int count, float[] values) {
        this.name = name;
        this.values = new float[Math.max(count, values.length)];
        System.arraycopy(values, 0, this.values, 0, values.length);
    }

    private void put(float... values) {
        // Only stores values; Mojang's also marks them dirty for GL upload.
        System.arraycopy(values, 0, this.values, 0, Math.min(values.length, this.values.length));
    }

    public void set(float x) {
        put(x);
    }

    public void set(float x, float y, float z, float w) {
        put(x, y, z, w);
    }
}
