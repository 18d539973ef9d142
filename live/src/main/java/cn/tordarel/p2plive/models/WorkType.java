package cn.tordarel.p2plive.models;

/**
 * The kind of stream the P2P engine serves. PRIVATE_LIVE must stay first: P2PLiveModule adds
 * worktype=1 for ordinal 0.
 */
public enum WorkType {
    PRIVATE_LIVE(1);

    private final int intVal;

    WorkType(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }
}
