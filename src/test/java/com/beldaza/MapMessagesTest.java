/*
 * Table-driven test of VoiceBotInteractorImpl.mapMessages. Each case gives reply JSON (with '
 * standing for "), the expected messages joined by "; ", and the values passed to setIsAdEnabled
 * in order. A dynamic proxy stands in for IAppRepository: it records only setIsAdEnabled arguments
 * and returns null from every method. Messages are compared by their toString output with the
 * message id and time removed. Data messages, whose toString is not compared, are rendered as
 * "Data", their parameter and their description.
 */
package com.beldaza;

import static org.junit.Assert.assertEquals;

import com.beldaza.mvvm.model.interactors.implementations.VoiceBotInteractorImpl_Factory;
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseResponse;
import com.beldaza.mvvm.model.repositories.interfaces.IAppRepository;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessage;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotData;
import com.google.gson.Gson;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** VoiceBotInteractorImpl.mapMessages: each reply type, its parameters, keyboard order and the ad flag. */
public class MapMessagesTest {

    private static final String[][] CASES = {
            // replies (' for "), the messages they give, the ad flags stored in turn
            {"[{'type':'Text','variants':[{'uid':'MARKDOWN','text':'**Hi**'},{'uid':'AMAZON_POLLY','voice':'bXAz'}],"
                    + "'parameters':[{'uid':'ExpectsLanguage','value':'en'},{'uid':'WizardActions','value':'Contacts:Send'},"
                    + "{'uid':'EnableAD','value':'true'}],'possibleActions':['unused'],"
                    + "'keyboard':[{'index':2,'buttons':[{'index':0,'text':'Go','url':'http://g.test'}]},"
                    + "{'index':1,'buttons':[{'index':5,'text':'B'},{'index':3,'text':'A'}]}]}]",
                    "ChatMessageBotText(text=**Hi**, expectedLanguage=en, possibleActions=[[A, B], [Gohttp://g.test]], "
                            + "encodedVoice=bXAz, wizardActions=Contacts:Send)", "[true]"},
            {"[{'type':'Text','variants':[{'uid':'MARKDOWN','text':'md'},{'uid':'IOS_NATIVE','text':'ios'}],"
                    + "'possibleActions':['one','two']}]",
                    "ChatMessageBotText(text=ios, expectedLanguage=null, possibleActions=[[one, two]], "
                            + "encodedVoice=null, wizardActions=null)", "[]"},
            // Payment stops reading parameters at ExpectsLanguage
            {"[{'type':'Payment','itemUid':'PAY99','parameters':[{'uid':'ExpectsLanguage','value':'es'},"
                    + "{'uid':'EnableAD','value':'true'}],'possibleActions':['pay']},"
                    + "{'type':'Payment','itemUid':'PAY2900','parameters':[{'uid':'EnableAD','value':'1'}],"
                    + "'keyboard':[{'index':0,'buttons':[{'index':0,'text':'k'}]}]},{'type':'Payment','itemUid':'PAY1'}]",
                    "ChatMessageBotPayment(googlePlayProductType=1, googlePlayProductId=foreign_lessons_10, "
                            + "businessProductId=PAY99, expectedLanguage=es, possibleActions=[[pay]]); "
                            + "ChatMessageBotPayment(googlePlayProductType=1, googlePlayProductId=pay2900, "
                            + "businessProductId=PAY2900, expectedLanguage=null, possibleActions=[[k]]); "
                            + "ChatMessageBotPayment(googlePlayProductType=1, googlePlayProductId=unknown, "
                            + "businessProductId=unknown, expectedLanguage=null, possibleActions=[null])", "[false]"},
            {"[{'type':'Image','url':'i'},{'type':'Video','url':'v'},{'type':'Audio','url':'a'},"
                    + "{'type':'Location','lat':'1.5','lon':'2.5'},{'type':'Data','parameter':'p','data':{'description':'Cars'}},"
                    + "{'type':'Sticker'}]",
                    "ChatMessageBotImage(url=i); ChatMessageBotVideo(url=v); ChatMessageBotAudio(url=a); "
                            + "ChatMessageBotLocation(latitude=1.5, longitude=2.5); Data p Cars; ChatMessageBotUnknown()", "[]"},
            // each reply carrying EnableAD stores it
            {"[{'type':'Text','variants':[{'uid':'MARKDOWN','text':'1'}],'parameters':[{'uid':'EnableAD','value':'TRUE'}]},"
                    + "{'type':'Text','variants':[{'uid':'MARKDOWN','text':'2'}],'parameters':[{'uid':'EnableAD','value':'no'}]}]",
                    "ChatMessageBotText(text=1, expectedLanguage=null, possibleActions=[null], encodedVoice=null, "
                            + "wizardActions=null); ChatMessageBotText(text=2, expectedLanguage=null, possibleActions=[null], "
                            + "encodedVoice=null, wizardActions=null)", "[true, false]"},
    };

    @Test
    public void eachReplyTypeIsMappedWithItsParameters() {
        for (String[] c : CASES) {
            // A fresh list and a fresh proxy for each case, so ad flags never carry over between
            // cases.
            List<Object> stored = new ArrayList<>();
            IAppRepository app = (IAppRepository) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{IAppRepository.class}, (proxy, method, args) -> {
                        if (method.getName().equals("setIsAdEnabled")) {
                            stored.add(args[0]);
                        }
                        // Null stands for every return value; the code under test only needs the
                        // ad flag calls.
                        return null;
                    });
            // Single quotes are turned into double quotes before Gson parses the array.
            TextRecogniseResponse[] replies = new Gson().fromJson(c[0].replace('\'', '"'), TextRecogniseResponse[].class);
            List<String> shown = new ArrayList<>();
            // Only the repository proxy is supplied; the other three constructor arguments are
            // null.
            for (ChatMessage m : VoiceBotInteractorImpl_Factory.newVoiceBotInteractorImpl(null, null, app, null).mapMessages(replies)) {
                shown.add(m instanceof ChatMessageBotData
                        ? "Data " + ((ChatMessageBotData) m).getParameter() + " " + ((ChatMessageBotData) m).getData().getDescription()
                        : m.toString().replaceAll("messageId=null(, )?|, time=[0-9:]+", ""));
            }
            // The case's own JSON is the assert message, so a failure shows which case broke.
            assertEquals(c[0], c[1], String.join("; ", shown));
            assertEquals(c[0], c[2], stored.toString());
        }
    }
}
