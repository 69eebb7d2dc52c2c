package com.zalmevel.teams.selector.model;

public enum ChoiceMode {
	single, multiple
}
