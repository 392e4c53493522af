/*
 * Plain holder pairing a BlocoModel with a BlocoAlarmManagerEnum value; it has no logic, and both
 * fields stay null until their setters run.
 */
package daniel.rocha.carnaval2015.model;

public class BlocoAlarmManager {

    private BlocoModel blocoModel;
    private BlocoAlarmManagerEnum blocoAlarmManagerEnum;

    public BlocoModel getBlocoModel() {
        return blocoModel;
    }

    public void setBlocoModel(BlocoModel blocoModel) {
        this.blocoModel = blocoModel;
    }

    public BlocoAlarmManagerEnum getBlocoAlarmManagerEnum() {
        return blocoAlarmManagerEnum;
    }

    public void setBlocoAlarmManagerEnum(BlocoAlarmManagerEnum blocoAlarmManagerEnum) {
        this.blocoAlarmManagerEnum = blocoAlarmManagerEnum;
    }
}
