/*
 * Holds one exercise action as filled by PlanInfo.parseActionMap. Only id, unit, name and
 * alternation can be read back through getters. Video URL, introduction, image path, muscle, speed
 * and tips are only written, and are read again only by toString. Tip is a nested text/type pair
 * that makes up the tips list.
 */
package com.zalvirel.workout.info;

import java.util.List;

public class ActionInfo {
    /**
     * Used by parseActionMap as the map key, so two actions with the same id keep only the later
     * one.
     */
    private int id;
    private String unit;
    private String videoUrl;
    private String introduce;
    private String imagePath;
    private String muscle;
    private String name;
    private boolean alternation;
    /**
     * A long that parseActionMap sets with optLong, so an action without "speed" holds 0.
     */
    private long speed;
    /**
     * Null until setTips is called; toString prints it through List.toString, which calls
     * Tip.toString for each element.
     */
    private List<Tip> tips;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setMuscle(String muscle) {
        this.muscle = muscle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAlternation() {
        return alternation;
    }

    public void setAlternation(boolean alternation) {
        this.alternation = alternation;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setTips(List<Tip> tips) {
        this.tips = tips;
    }

    @Override
    public String toString() {
        return "ActionInfo{" +
                "id=" + id +
                ", unit='" + unit + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", introduce='" + introduce + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", muscle='" + muscle + '\'' +
                ", name='" + name + '\'' +
                ", alternation='" + alternation + '\'' +
                ", speed=" + speed +
                ", tips=" + tips +
                '}';
    }

    /**
     * Static nested class, so a Tip can be built without an ActionInfo; its two fields have
     * setters but no getters.
     */
    public static class Tip{
        private String text;
        private String type;

        public void setText(String text) {
            this.text = text;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "Tip{" +
                    "text='" + text + '\'' +
                    ", type=" + type +
                    '}';
        }
    }
}
