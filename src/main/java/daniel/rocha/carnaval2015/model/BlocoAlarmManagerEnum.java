package daniel.rocha.carnaval2015.model;

/**
 * Kind of alarm held by a BlocoAlarmManager. Nothing in the app picks a value yet, so it declares
 * none.
 */
public enum BlocoAlarmManagerEnum {
}
