/*
 * Callback for a tap on a bloco row that passes the bloco and the tapped view.
 */
package daniel.rocha.carnaval2015.ui.main.home.listener;

import android.view.View;

import daniel.rocha.carnaval2015.model.Bloco;

public interface BlocosListItemClick {
    void itemClick(Bloco bloco, View view);
}
