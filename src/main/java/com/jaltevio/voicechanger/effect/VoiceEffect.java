package com.jaltevio.voicechanger.effect;

/**
 * index is persisted and must equal the constant's position, because records are loaded with
 * values()[index]. Speed and pitch are mutable and shared; a record copies them when it takes
 * the constant.
 */
public enum VoiceEffect {
    Noraml(0, 1.0f, 1.0f),

    Child(1, 1.0f, 1.8f),

    Man(2, 1.1f, 0.9f),

    Woman(3, 0.9f, 1.4f),

    Elder(4, 0.8f, 0.7f),

    Devli(5, 0.8f, 0.2f),

    Fast(6, 2.0f, 1.0f),

    Slow(7, 0.5f, 1.0f),

    Random(8,1.0f,1.0f);

    private int index = 0;
    private float speed = 1.0f;
    private float pitch = 1.0f;

    VoiceEffect(int index, float speed, float pitch) {
        this.index = index;
        this.speed = speed;
        this.pitch = pitch;
    }

    public int getIndex() {
        return index;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getPitch() {
        return pitch;
    }
}
