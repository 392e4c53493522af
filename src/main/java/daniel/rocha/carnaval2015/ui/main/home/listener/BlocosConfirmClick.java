/*
 * Callback for a confirm tap that passes the bloco, its list position and its row view.
 */
package daniel.rocha.carnaval2015.ui.main.home.listener;

import android.view.View;

import daniel.rocha.carnaval2015.model.Bloco;

public interface BlocosConfirmClick {
    void confirmClick(Bloco bloco, int position, View bloco_list_row);
}
