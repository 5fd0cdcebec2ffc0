/*
 * Wires a map of image buttons, keyed by whiteboard tool name, so that tapping a button asks the
 * current Room to switch this member's tool, and lets callers highlight the active button. Taps do
 * nothing until setRoom supplies a room. Highlighting is separate from tapping: the icons change
 * only when a caller reports the new tool through setState, so the two steps can be driven by the
 * room's state changes.
 */
package com.lorderel.LorderelStudent.view;

import android.view.View;
import android.widget.ImageButton;

import com.herewhite.sdk.Room;
import com.herewhite.sdk.domain.MemberState;
import com.lorderel.LorderelStudent.R;

import java.util.Map;

public class AppliancesTooBar {

    private Room room = null;
    private String currentApplianceName = "";

    private final Map<String, ImageButton> appliances;

    /**
     * Each listener captures its own map key, so a tap sends exactly that name to the room.
     */
    public AppliancesTooBar(Map<String, ImageButton> appliances) {
        this.appliances = appliances;

        for (Map.Entry<String, ImageButton> item : this.appliances.entrySet()) {
            final String applianceName = item.getKey();
            ImageButton appliance = item.getValue();
            appliance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickApplianceButton(applianceName);
                }
            });
        }
    }

    /**
     * An empty name means no tool is active. Moving from "pencil" to "eraser" resets the pencil
     * button to live_pencil_icon_n and sets the eraser button to live_remove_icon_h.
     */
    public void setState(String name) {
        String last = this.currentApplianceName;
        this.currentApplianceName = name;

        if (!last.isEmpty()) {
            ImageButton lastLayer = this.appliances.get(last);
            setColorWithButton(last, lastLayer, false);
        }

        if (!this.currentApplianceName.isEmpty()) {
            ImageButton currentLayer = this.appliances.get(this.currentApplianceName);
            setColorWithButton(this.currentApplianceName, currentLayer, true);
        }
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    private void setColorWithButton(String name, ImageButton button, boolean isCurrent) {
        int resCode = 0;

        // Only these four names have icons; any other name leaves resCode at 0.
        switch (name) {
            case "pencil":
                resCode = isCurrent ? R.drawable.live_pencil_icon_h : R.drawable.live_pencil_icon_n;
                break;
            case "eraser":
                resCode = isCurrent ? R.drawable.live_remove_icon_h : R.drawable.live_remove_icon_n;
                break;
            case "rectangle":
                resCode = isCurrent ? R.drawable.live_rectangle_icon_h : R.drawable.live_rectangle_icon_n;
                break;
            case "selector":
                resCode = isCurrent ? R.drawable.live_mouse_icon_h : R.drawable.live_mouse_icon_n;
                break;

        }

        // A zero resCode leaves the button's current image unchanged.
        if (resCode != 0) {
            button.setImageResource(resCode);
        }
    }

    private void onClickApplianceButton(String name) {
        // Without a room the tap is ignored and no member state is sent.
        if (this.room != null) {
            MemberState state = new MemberState();
            state.setCurrentApplianceName(name);
            room.setMemberState(state);
        }
    }

}
