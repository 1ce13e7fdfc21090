/*
 * Appends 1000 generated chat entries to a caller-supplied list without clearing it first. Each
 * entry is timestamped relative to a start time fixed when the class loads.
 */
package com.pelvador.uilibs.util;

import com.pelvador.business.ChatServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MockUtils {
    public static long startTime = System.currentTimeMillis();

    public static void mockQuestionHistoryList(List<ChatServer.ChatInfo> questions) {
        for (int i = 0; i < 100; i++) {
            // Each question i gets ten entries, one per answer j, and all ten share the question
            // id and content.
            for (int j = 0; j < 10; j++) {
                ChatServer.ChatInfo questionInfo = new ChatServer.ChatInfo();
                questionInfo.questionData = new ChatServer.ChatInfo.QuestionData();
                questionInfo.questionData.content = "问题" + i;
                questionInfo.questionData.id = i + "";
                questionInfo.questionData.nick_name = "用户" + i;
                questionInfo.questionData.answer = new ChatServer.ChatInfo.QuestionData();
                questionInfo.questionData.answer.id = j + "";
                questionInfo.questionData.answer.content = "回答" + j;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The offset grows with both indices: i=0, j=0 adds 10,000 ms, and i=99, j=9 adds
                // 100*10*1000*10 = 10,000,000 ms, which still fits in int arithmetic.
                String date = format.format(new Date(startTime + (i + 1) * 10 * 1000 * (j + 1)));
                questionInfo.time = date;
                questions.add(questionInfo);
            }
        }
    }

}
