package daniel.rocha.carnaval2015.listener;

import daniel.rocha.carnaval2015.model.Bloco;

/**
 * Event telling every screen that the user confirmed or cancelled presence at a bloco (or that its
 * counters changed); the bloco carries its new state.
 */
public class BlocoStatusChanged {

    private Bloco bloco;

    public BlocoStatusChanged(Bloco bloco) {
        this.bloco = bloco;
    }

    public Bloco getBloco() {
        return bloco;
    }
}
