/*
 * Holds a title answer that adds no fields to Answer.
 */
package com.dalnetix.assistance.core.notify.parser;

public class Title extends Answer {
    /**
     * Implicitly calls the no-argument constructor of Answer, so no base fields are set.
     */
    public Title(){}
    public Title(AnswerType answerType, Integer answerId, String action, String defaultValue){
        super(answerType,answerId,defaultValue,action);
    }
}
