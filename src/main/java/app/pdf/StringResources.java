package app.pdf;

public final class StringResources {

    public static final int folderNameRes = 2131820577;


    public static final int emptyRes = 2131820854;

    public static final int errorRes = 2131820852;
}
