/*
 * Subclass of BaseListFragment that adds nothing, so all behaviour is inherited.
 */
package br.com.calvaria.fragments;

public class ScheduleFragment extends BaseListFragment {

}
