package velravan.alexey.chamelion_ant_smasher;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
