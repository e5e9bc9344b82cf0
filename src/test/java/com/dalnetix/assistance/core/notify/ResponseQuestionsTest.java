package com.dalnetix.assistance.core.notify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.dalnetix.assistance.core.notify.parser.Answer.AnswerType;
import com.dalnetix.assistance.core.utils.Language;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A user's answers to a form, serialised for the notify incident: text, option and photo answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseQuestionsTest {

    /**
     * addLanguage takes a position in this array, while the XML writes each Language's number, so
     * position 0 is written as LanguageCode 1.
     */
    private static final Language[] LANGUAGES = { new Language("fr", 1), new Language("en", 2) };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ResponseQuestions answers;

    @Before
    public void setUp() throws Exception {
        // A real 8x6 JPEG on disk, because the photo answer's value is a path whose file contents
        // getXML encodes; the size is checked after decoding.
        File photo = folder.newFile("photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AnswerQuestion yes = new AnswerQuestion(LANGUAGES);
        yes.addLanguage(0, "Oui");
        yes.addLanguage(1, "Yes");

        answers = new ResponseQuestions();
        answers.setmReferenceID("12");
        answers.getmQuestions().add(question(5, "Où ?", "Where?",
                new ResponseAnswer(AnswerType.TextBox, 9, null, "Genou & <cheville>")));
        // An option answer carries its own multilingual text, written as TextAnswer; the photo
        // answer holds only the file path.
        answers.getmQuestions().add(question(6, "Blessé ?", "Injured?",
                new ResponseAnswer(AnswerType.RadioButtonList, 10, yes, "1"),
                new ResponseAnswer(AnswerType.Photo, 11, null, photo.getPath())));
    }

    @Test
    public void getXMLWritesEachAnswerAndEncodesThePhoto() {
        String xml = answers.getXML();

        // The Base64 alphabet has no "&", so the capture stops at the escaped closing tag.
        Matcher photo = Pattern.compile("AnswerId&gt;11&lt;/AnswerId&gt;&lt;Value&gt;([^&]*)&lt;").matcher(xml);
        assertTrue(xml, photo.find());
        byte[] jpeg = Base64.decode(photo.group(1), Base64.NO_WRAP);
        Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(8, decoded.getWidth());
        assertEquals(6, decoded.getHeight());
        // The photo value is taken from the output itself, since its content is already checked by
        // decoding it back above.
        assertEquals(escape("<ResponseQuestions><Questions>"
                + "<Question><Answers><Answer><AnswerId>9</AnswerId>"
                + "<Value>Genou &amp; &lt;cheville&gt;</Value></Answer></Answers><Order>1</Order>"
                + "<QuestionId>5</QuestionId>" + text("TextQuestion", "Où ?", "Where?") + "</Question>"
                + "<Question><Answers><Answer><AnswerId>10</AnswerId>" + text("TextAnswer", "Oui", "Yes")
                + "<Value>1</Value></Answer><Answer><AnswerId>11</AnswerId><Value>" + photo.group(1)
                + "</Value></Answer></Answers><Order>2</Order><QuestionId>6</QuestionId>"
                + text("TextQuestion", "Blessé ?", "Injured?") + "</Question>"
                + "</Questions><ReferenceId>12</ReferenceId></ResponseQuestions>"), xml);
    }

    @Test
    public void getXMLoldRepeatsTheQuestionForEachAnswer() {
        // Drops the photo answer so that the expected text holds only the text and option answers.
        answers.getmQuestions().get(1).getmAnswers().remove(1);

        // Here every Answer repeats its question's text and id, language numbers and the reference
        // become attributes, and there is no Order element.
        assertEquals("&lt;ResponseQuestions reference_id=\"12\"&gt;&lt;Answer&gt;"
                + "&lt;Textquestion&gt;&lt;Language id=\"1\"&gt;Où ?&lt;/Language&gt;&lt;Language id=\"2\"&gt;"
                + "Where?&lt;/Language&gt;&lt;/Textquestion&gt;&lt;QuestionId&gt;5&lt;/QuestionId&gt;"
                + "&lt;Value&gt;Genou & &lt;cheville&gt;&lt;/Value&gt;&lt;/Answer&gt;&lt;Answer&gt;"
                + "&lt;Textquestion&gt;&lt;Language id=\"1\"&gt;Blessé ?&lt;/Language&gt;&lt;Language id=\"2\"&gt;"
                + "Injured?&lt;/Language&gt;&lt;/Textquestion&gt;&lt;QuestionId&gt;6&lt;/QuestionId&gt;"
                + "&lt;Textanswer&gt;&lt;Language id=\"1\"&gt;Oui&lt;/Language&gt;&lt;Language id=\"2\"&gt;Yes"
                + "&lt;/Language&gt;&lt;/Textanswer&gt;&lt;Value&gt;1&lt;/Value&gt;&lt;/Answer&gt;"
                + "&lt;/ResponseQuestions&gt;", answers.getXMLold());
    }

    private static Question question(int id, String fr, String en, ResponseAnswer... responses) {
        TextQuestion text = new TextQuestion(LANGUAGES);
        text.addLanguage(0, fr);
        text.addLanguage(1, en);
        // Order is derived from the id: question 5 gets order 1, question 6 order 2.
        return new Question(id, id - 4, text, new ArrayList<>(Arrays.asList(responses)));
    }

    /** The escaping that getXML applies to the whole document. */
    private static String escape(String xml) {
        // "&" is not replaced, so a value already escaped inside, such as "&amp;", stays escaped
        // only once.
        return xml.replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String text(String element, String fr, String en) {
        // LanguageCode holds each Language's number, 1 for fr and 2 for en.
        return "<" + element + "><Text><LanguageCode>1</LanguageCode><Message>" + fr + "</Message></Text>"
                + "<Text><LanguageCode>2</LanguageCode><Message>" + en + "</Message></Text></" + element + ">";
    }
}
