/*
 * Reports each stage of a blocos load: first the start, then either the built list item with its
 * official flag or an error message.
 */
package daniel.rocha.carnaval2015.ui.main.home.listener;

import daniel.rocha.carnaval2015.ui.main.home.model.BlocosListItem;

public interface GetBlocosListener {
    void onGetBlocosStart();

    void onGetBlocosSucess(BlocosListItem listItem, boolean isOfficial);

    void onGetBlocosError(String error);
}
