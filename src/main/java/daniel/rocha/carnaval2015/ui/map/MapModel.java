package daniel.rocha.carnaval2015.ui.map;

import daniel.rocha.carnaval2015.model.Bloco;

import java.util.ArrayList;

/**
 * Carries the current bloco list to MapActivity as a sticky event.
 */
public class MapModel {

    private ArrayList<Bloco> blocos;

    public ArrayList<Bloco> getBlocos() {
        return blocos;
    }

    public void setBlocos(ArrayList<Bloco> blocos) {
        this.blocos = blocos;
    }
}
