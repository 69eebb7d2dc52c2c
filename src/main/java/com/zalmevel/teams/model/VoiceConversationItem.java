/*
 * Tracks one voice exchange, with the voice-track text of each turn in trackList and the commands
 * in commandList. isNextConversation feeds in each new command. When the last stored command needs
 * confirmation, a CONFIRM reply executes it and a CANCEL reply cancels it. setVoiceTrack updates
 * the text of the first or second turn in place.
 */
package com.zalmevel.teams.model;

import android.text.TextUtils;

import com.zalmevel.teams.activity.VoiceCommandActivity;
import com.zalmevel.teams.voiceCommand.VoiceCommand;

import java.util.ArrayList;
import java.util.List;

public class VoiceConversationItem {
    private List<String> trackList = new ArrayList<>();
    private List<VoiceCommand> commandList = new ArrayList<>();

    public static VoiceConversationItem getEmptyItem() {
        return new VoiceConversationItem();
    }

    public List<String> getTrackList() {
        return trackList;
    }

    /**
     * The list must not be empty, since remove(-1) throws IndexOutOfBoundsException.
     */
    public void removeLastTrack() {
        trackList.remove(trackList.size() - 1);
    }

    /**
     * Writes slot 0 while no command is stored and slot 1 once one is, adding the slot the first
     * time and replacing it afterwards. With two or more commands the call does nothing.
     */
    public void setVoiceTrack(String track) {
        if (commandList.size() == 0) {
            if (trackList.size() == 0) {
                trackList.add(track);
            } else {
                trackList.set(0, track);
            }
        } else if (commandList.size() == 1) {
            if (trackList.size() == 1) {
                trackList.add(track);
            } else {
                trackList.set(1, track);
            }
        }
    }

    public VoiceCommand getVoiceCommand() {
        return commandList.isEmpty() ? null : commandList.get(0);
    }

    public void addVoiceCommand(VoiceCommand command) {
        commandList.add(command);
    }

    public void editVoiceCommand(VoiceCommand command) {
        commandList.set(0, command);
    }

    public boolean isEmpty() {
        return commandList.isEmpty() || (commandList.size() == 1 && TextUtils
                .isEmpty(commandList.get(0).getVoiceTrack()));
    }

    /**
     * Empties only the commands; trackList keeps its text until the next isNextConversation call
     * clears it.
     */
    public void clear() {
        commandList.clear();
    }

    public boolean isNextConversation(VoiceCommand command, VoiceCommandActivity activity) {
        if (commandList.isEmpty()) {
            trackList.clear();
            trackList.add(command.getVoiceTrack());
            commandList.add(command);
            return true;
        }

        VoiceCommand preCommand = commandList.get(commandList.size() - 1);
        if (preCommand.needConfirm()) {
            commandList.add(command);
            trackList.add(command.getVoiceTrack());
            if (command.getType() == VoiceCommandType.CONFIRM) {
                preCommand.setFinished(true);
                preCommand.execute(activity);
                return false;
            } else if (command.getType() == VoiceCommandType.CANCEL) {
                preCommand.setCancelled(true);
                return false;
            }
        }

        // Reached when the last command needs no confirmation, or when the reply is neither
        // CONFIRM nor CANCEL. The last track is dropped and true is returned.
        trackList.remove(trackList.size() - 1);
        return true;
    }
}
