package velravan.alexey.chamelion_ant_smasher.GLES;

/**
 * Type of GameView's configChooser field, which nothing sets or reads.
 */
public class Config2D888MSAA {
}
