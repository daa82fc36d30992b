package cn.zenbedex.android.core.probe;

/** Recorded sensor readings, one JSON list each. */
public interface ProbeResult {
    String firstJson();

    String secondJson();

    String thirdJson();

    String fourthJson();
}
