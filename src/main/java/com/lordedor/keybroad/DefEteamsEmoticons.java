/*
 * Maps colon-wrapped emoticon codes such as ":smile:" to drawable resource ids. EteamsFilter looks
 * up each text its pattern finds here, so only codes listed in this table become images. The map
 * is built once, in the static initializer, when the class is first used.
 */
package com.lordedor.keybroad;

import com.zalmevel.teams.R;

import java.util.HashMap;

public class DefEteamsEmoticons {
    /**
     * Emoticon resource id.
     */
    public static final HashMap<String, Integer> sQqEmoticonHashMap;

    static {
        // Keys must be a colon, a lowercase letter, then any characters, then a colon, or
        // EteamsFilter's QQ_RANGE pattern never produces them as a match.
        sQqEmoticonHashMap = new HashMap<>();

        // A lookup uses the full matched text with both colons, so "smile" or ":Smile:" finds
        // nothing and stays plain text.
        sQqEmoticonHashMap.put(":smile:", R.drawable.smile);
        sQqEmoticonHashMap.put(":smirk:", R.drawable.smirk);
        sQqEmoticonHashMap.put(":sweat_smile:", R.drawable.sweat_smile);
        sQqEmoticonHashMap.put(":laughing:", R.drawable.laughing);
        sQqEmoticonHashMap.put(":angry:", R.drawable.angry);
        sQqEmoticonHashMap.put(":anguished:", R.drawable.anguished);
        sQqEmoticonHashMap.put(":astonished:", R.drawable.astonished);
        sQqEmoticonHashMap.put(":blush:", R.drawable.blush);
        sQqEmoticonHashMap.put(":cold_sweat:", R.drawable.cold_sweat);
        sQqEmoticonHashMap.put(":confounded:", R.drawable.confounded);
        sQqEmoticonHashMap.put(":confused:", R.drawable.confused);
        sQqEmoticonHashMap.put(":cry:", R.drawable.cry);
        sQqEmoticonHashMap.put(":relaxed:", R.drawable.relaxed);
        sQqEmoticonHashMap.put(":satisfied:", R.drawable.satisfied);
        sQqEmoticonHashMap.put(":scream:", R.drawable.scream);
        sQqEmoticonHashMap.put(":disappointed:", R.drawable.disappointed);
        sQqEmoticonHashMap.put(":dizzy_face:", R.drawable.dizzy_face);
        sQqEmoticonHashMap.put(":expressionless:", R.drawable.expressionless);
        sQqEmoticonHashMap.put(":fearful:", R.drawable.fearful);
        sQqEmoticonHashMap.put(":flushed:", R.drawable.flushed);
        sQqEmoticonHashMap.put(":wink:", R.drawable.wink);
        sQqEmoticonHashMap.put(":grin:", R.drawable.grin);
        sQqEmoticonHashMap.put(":grinning:", R.drawable.grinning);
        sQqEmoticonHashMap.put(":triumph:", R.drawable.triumph);
        sQqEmoticonHashMap.put(":unamused:", R.drawable.unamused);
        sQqEmoticonHashMap.put(":sleepy:", R.drawable.sleepy);
        sQqEmoticonHashMap.put(":heart_eyes:", R.drawable.heart_eyes);
        // ":heart:" and ":heart_eyes:" stay separate because the match runs from colon to colon;
        // typing ":heart_eyes:" yields that whole string, which finds R.drawable.heart_eyes and
        // never R.drawable.heart.
        sQqEmoticonHashMap.put(":heart:", R.drawable.heart);
        sQqEmoticonHashMap.put(":hushed:", R.drawable.hushed);
        sQqEmoticonHashMap.put(":innocent:", R.drawable.innocent);
        sQqEmoticonHashMap.put(":joy:", R.drawable.joy);
        sQqEmoticonHashMap.put(":kiss:", R.drawable.kiss);
        // Same colon-to-colon rule: ":sweat_smile:" is matched whole and never resolves to this
        // ":sweat:" entry.
        sQqEmoticonHashMap.put(":kissing_heart:", R.drawable.kissing_heart);
        sQqEmoticonHashMap.put(":sweat:", R.drawable.sweat);
        sQqEmoticonHashMap.put(":mask:", R.drawable.mask);
        sQqEmoticonHashMap.put(":moon:", R.drawable.moon);
        sQqEmoticonHashMap.put(":pensive:", R.drawable.pensive);
        sQqEmoticonHashMap.put(":persevere:", R.drawable.persevere);
        sQqEmoticonHashMap.put(":birthday:", R.drawable.birthday);
        sQqEmoticonHashMap.put(":sob:", R.drawable.sob);
        sQqEmoticonHashMap.put(":sleeping:", R.drawable.sleeping);
        sQqEmoticonHashMap.put(":weary:", R.drawable.weary);
        sQqEmoticonHashMap.put(":sunglasses:", R.drawable.sunglasses);
        sQqEmoticonHashMap.put(":sunny:", R.drawable.sunny);
        sQqEmoticonHashMap.put(":thumbsup:", R.drawable.thumbsup);
        // The two thumbs codes differ only after "thumbs", and the whole-string lookup keeps them
        // apart.
        sQqEmoticonHashMap.put(":thumbsdown:", R.drawable.thumbsdown);
        // The shortest key: the pattern matches ":v:" with its lazy group empty, the colon, then
        // "v", then the closing colon.
        sQqEmoticonHashMap.put(":v:", R.drawable.v);
        sQqEmoticonHashMap.put(":dog:", R.drawable.dog);
        sQqEmoticonHashMap.put(":watermelon:", R.drawable.watermelon);
        sQqEmoticonHashMap.put(":strawberry:", R.drawable.strawberry);
        sQqEmoticonHashMap.put(":rage:", R.drawable.rage);
        sQqEmoticonHashMap.put(":relieved:", R.drawable.relieved);
        sQqEmoticonHashMap.put(":worried:", R.drawable.worried);
        sQqEmoticonHashMap.put(":yum:", R.drawable.yum);
        sQqEmoticonHashMap.put(":smiling_imp:", R.drawable.smiling_imp);
        sQqEmoticonHashMap.put(":imp:", R.drawable.imp);
        sQqEmoticonHashMap.put(":zap:", R.drawable.zap);
        sQqEmoticonHashMap.put(":zzz:", R.drawable.zzz);
        // ":punch:" and ":facepunch:" map to different drawables; a match on ":facepunch:" never
        // resolves to this entry.
        sQqEmoticonHashMap.put(":punch:", R.drawable.punch);
        sQqEmoticonHashMap.put(":girl:", R.drawable.girl);
        sQqEmoticonHashMap.put(":rocket:", R.drawable.rocket);
        sQqEmoticonHashMap.put(":man:", R.drawable.man);
        sQqEmoticonHashMap.put(":woman:", R.drawable.woman);
        sQqEmoticonHashMap.put(":rice:", R.drawable.rice);
        sQqEmoticonHashMap.put(":ring:", R.drawable.ring);
        sQqEmoticonHashMap.put(":pig:", R.drawable.pig);
        sQqEmoticonHashMap.put(":soccer:", R.drawable.soccer);
        sQqEmoticonHashMap.put(":hand:", R.drawable.hand);
        sQqEmoticonHashMap.put(":bomb:", R.drawable.bomb);
        sQqEmoticonHashMap.put(":books:", R.drawable.books);
        sQqEmoticonHashMap.put(":boy:", R.drawable.boy);
        sQqEmoticonHashMap.put(":bug:", R.drawable.bug);
        sQqEmoticonHashMap.put(":bulb:", R.drawable.bulb);
        sQqEmoticonHashMap.put(":cat:", R.drawable.cat);
        sQqEmoticonHashMap.put(":cherries:", R.drawable.cherries);
        sQqEmoticonHashMap.put(":chicken:", R.drawable.chicken);
        sQqEmoticonHashMap.put(":clap:", R.drawable.clap);
        sQqEmoticonHashMap.put(":cloud:", R.drawable.cloud);
        sQqEmoticonHashMap.put(":coffee:", R.drawable.coffee);
        sQqEmoticonHashMap.put(":cow:", R.drawable.cow);
        sQqEmoticonHashMap.put(":watch:", R.drawable.watch);
        sQqEmoticonHashMap.put(":eyeglasses:", R.drawable.eyeglasses);
        sQqEmoticonHashMap.put(":eyes:", R.drawable.eyes);
        sQqEmoticonHashMap.put(":facepunch:", R.drawable.facepunch);
        sQqEmoticonHashMap.put(":fire:", R.drawable.fire);
        sQqEmoticonHashMap.put(":four_leaf_clover:", R.drawable.four_leaf_clover);
        sQqEmoticonHashMap.put(":gem:", R.drawable.gem);
        sQqEmoticonHashMap.put(":ghost:", R.drawable.ghost);
        sQqEmoticonHashMap.put(":gift:", R.drawable.gift);
        sQqEmoticonHashMap.put(":key:", R.drawable.key);
        sQqEmoticonHashMap.put(":baby:", R.drawable.baby);
        sQqEmoticonHashMap.put(":basketball:", R.drawable.basketball);
        sQqEmoticonHashMap.put(":bear:", R.drawable.bear);
        sQqEmoticonHashMap.put(":koala:", R.drawable.koala);
        sQqEmoticonHashMap.put(":beer:", R.drawable.beer);
        sQqEmoticonHashMap.put(":beetle:", R.drawable.beetle);
        sQqEmoticonHashMap.put(":tada:", R.drawable.tada);
        sQqEmoticonHashMap.put(":tiger:", R.drawable.tiger);
        sQqEmoticonHashMap.put(":train:", R.drawable.train);
        sQqEmoticonHashMap.put(":mouse:", R.drawable.mouse);
        sQqEmoticonHashMap.put(":muscle:", R.drawable.muscle);
        // Underscores inside a code are allowed because the pattern's group accepts any character
        // up to the next colon.
        sQqEmoticonHashMap.put(":ok_hand:", R.drawable.ok_hand);
        sQqEmoticonHashMap.put(":pear:", R.drawable.pear);
        sQqEmoticonHashMap.put(":skull:", R.drawable.skull);
        sQqEmoticonHashMap.put(":pill:", R.drawable.pill);
        sQqEmoticonHashMap.put(":poop:", R.drawable.poop);
        sQqEmoticonHashMap.put(":pray:", R.drawable.pray);
        sQqEmoticonHashMap.put(":snake:", R.drawable.snake);
        sQqEmoticonHashMap.put(":snowman:", R.drawable.snowman);
        sQqEmoticonHashMap.put(":alien:", R.drawable.alien);

    }
}
