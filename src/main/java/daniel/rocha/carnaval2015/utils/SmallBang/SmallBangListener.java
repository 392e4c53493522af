package daniel.rocha.carnaval2015.utils.SmallBang;

/**
 * Listener para animação SmallBang
 */
public interface SmallBangListener {
    /**
     * Called when the SmallBang animation begins.
     */
    public void onAnimationStart();
    /**
     * Called once the SmallBang animation has finished.
     */
    public void onAnimationEnd();
}
