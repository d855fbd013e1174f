/* Stand-in for the Agora RTC engine: its native engine cannot load here. Joins succeed and report back through the handler; no media flows. */
package io.agora.rtc2.video;

public class BeautyOptions {
    public float lighteningLevel;
    public float smoothnessLevel;
    public float rednessLevel;
    public float sharpnessLevel;
}
