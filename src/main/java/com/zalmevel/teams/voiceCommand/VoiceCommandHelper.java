/*
 * Routes a recognised voice command string to the first parser in a fixed, static list that claims
 * it. init fills the list, resolveVoiceCommand walks it in insertion order and returns the first
 * non-null result, and destroy empties it. The list is process-wide shared state, so resolving
 * only works between init and destroy.
 */
package com.zalmevel.teams.voiceCommand;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class VoiceCommandHelper {
    /**
     * Static and shared by all callers; the insertion order in init is the priority order when
     * several parsers could match.
     */
    private static List<CommandParser> parserList = new ArrayList<>();


    public static void init(Context context, boolean searchSystemContacts) {
        // Clearing first stops repeated init calls from stacking duplicate parsers.
        parserList.clear();
        parserList.add(new NullCommandParser(context));
        parserList.add(new ConfirmCancelParser(context));
        parserList.add(new CreateScheduleParser(context));

        parserList.add(new CallPhoneParser(context, searchSystemContacts));
        parserList.add(new SendSmsParser(context, searchSystemContacts));
        parserList.add(new SendMessageParser(context));

        parserList.add(new CreateTaskParser(context));
        parserList.add(new CreateCustomerParser(context));
        parserList.add(new CreateDocumentParser(context));
        parserList.add(new CreateWorkflowParser(context));
        parserList.add(new CreateBlogParser(context));
        parserList.add(new CreateMainlineParser(context));

        parserList.add(new CheckMyTaskParser(context));
        parserList.add(new CheckMyCustomerParser(context));
        parserList.add(new CheckMyDocumentParser(context));
        parserList.add(new CheckMyScheduleParser(context));
        parserList.add(new CheckMyMainlineParser(context));

        parserList.add(new CheckTodoWorkflowParser(context));
        parserList.add(new CheckUnreadItemParser(context));
        parserList.add(new CheckUnreadFeedbackParser(context));
        parserList.add(new CheckFollowedItemsParser(context));
        parserList.add(new CheckTodoItemsParser(context));

        parserList.add(new CheckInOutParser(context));

        parserList.add(new CreateMemoParser(context));
    }

    public static VoiceCommand resolveVoiceCommand(@NonNull String command) {
        for(CommandParser parser : parserList)
        {
            VoiceCommand voiceCommand = parser.parse(command);

            if(voiceCommand != null)
                return voiceCommand;
        }

        // Reached when no parser returned a command, or when the list is empty before init or
        // after destroy; type -1 keeps the original text.
        return new VoiceCommand(command, -1);
    }

    public static void destroy() {
        parserList.clear();
    }
}
