/*
 * Defines the three button choices: like, dislike and superlike.
 */
package daniel.rocha.carnaval2015.ui.matchSearch.model;

public enum MatchButton {
	LIKE, DISLIKE,SUPERLIKE;
}
