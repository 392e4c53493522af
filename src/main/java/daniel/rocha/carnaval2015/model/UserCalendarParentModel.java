/*
 * A named group of Bloco items used as a parent row for the expandable RecyclerView library. Each
 * group starts collapsed and exposes its blocos as the child list, keeping the list reference it
 * was given.
 */
package daniel.rocha.carnaval2015.model;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

public class UserCalendarParentModel implements Parent<Bloco> {

    private String mName;

    private List<Bloco> mBlocoModels;

    public UserCalendarParentModel(String name, List<Bloco> blocoModels) {
        mName = name;
        mBlocoModels = blocoModels;
    }

    public String getName() {
        return mName;
    }

    @Override
    public List<Bloco> getChildList() {
        return mBlocoModels;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public void setmBlocoModels(List<Bloco> blocoModels) {
        mBlocoModels = blocoModels;
    }

    public Bloco getBlocoModel(int pos) {
        // Throws IndexOutOfBoundsException for a position outside the current list.
        return mBlocoModels.get(pos);
    }
}
