/*
 * Translates launcher captions written in Portuguese into English, Spanish, French, German or
 * Italian, choosing the language once from the device locale, and separately reports a numeric
 * language code for the game. A static initializer fills one HashMap. Each key is the exact
 * Portuguese text, and each value is a five-slot array filled in the column order that idx
 * returns. IDX fixes the column when the class is initialized, so every call to t reads the same
 * slot. A Portuguese device, an unknown string or null gets the input back unchanged. codigoVita
 * reads the locale again on each call and recognises two languages that t has no column for, so
 * the two can report different languages on the same device.
 */
package com.bririfen.gowcollection;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Translates the launcher's Portuguese strings into the device language
 * (English, Spanish, French, German or Italian).
 */
final class Tr {

    /**
     * Portuguese original, then translations to English, Spanish, French, German,
     * and Italian.
     */
    private static final Map<String, String[]> TRANSLATIONS = new HashMap<>();

    /** Language of the device as a PS Vita language code. */
    static int codigoVita() {
        // Only the language part of the locale is used, so regional variants such as pt-BR and
        // pt-PT, or es-ES and es-MX, reach the same case. The locale is read on every call rather
        // than cached, so a locale change after startup shows up here but not in t, whose column
        // was fixed in IDX when the class was first initialized.
        String lang = Locale.getDefault().getLanguage();
        // A fixed table from language code to a number handed to the game. "ru" gives 8 and "ja"
        // gives 0 although TRANSLATIONS has no Russian or Japanese column. On such a device the
        // game receives its own code while the launcher text from t falls back to the English
        // slot.
        switch (lang) {
            // Values are returned as written. Nothing in this class checks them against a range or
            // against the columns of TRANSLATIONS, so editing one case changes only what the game
            // receives.
            case "pt": return 17;
            case "es": return 3;
            case "fr": return 2;
            case "de": return 4;
            case "it": return 5;
            case "ru": return 8;
            case "ja": return 0;
            // Every language without a case ends here, for example Dutch "nl" or Korean "ko", and
            // yields 1, the value the inline comment calls English.
            default:   return 1;   // English
        }
    }

    /** Index of the language: 0 EN · 1 ES · 2 FR · 3 DE · 4 IT · -1 PT (no change) */
    private static final int IDX = idx(Locale.getDefault().getLanguage());

    /**
     * Returns the column of the translation array for a language code: English 0, Spanish 1,
     * French 2, German 3, Italian 4, matching the parameter order of addTranslations. If these
     * return values and that parameter order drift apart, every lookup silently returns another
     * language's text. It is private and runs once, from the IDX initializer during class
     * initialization.
     */
    private static int idx(String l) {
        switch (l) {
            // -1 is a sentinel, not an array index. t tests IDX < 0 before it touches the array,
            // so a Portuguese device never reaches t[IDX]. Without that test, the first string
            // found would throw ArrayIndexOutOfBoundsException.
            case "pt": return -1;
            case "es": return 1;
            case "fr": return 2;
            case "de": return 3;
            case "it": return 4;
            // The default covers English itself and every unlisted language, including "ru" and
            // "ja", which codigoVita tells apart. A Japanese device therefore gets IDX = 0 and
            // English launcher text.
            default:   return 0;   // English
        }
    }

    /**
     * Translates a string.
     * Portuguese ({@code IDX == -1}) or exact string not found → returns as is.
     */
    static String t(String s) {
        // Portuguese needs no lookup because the keys already are the text to show. HashMap
        // accepts a null key and would find nothing, so null would come back unchanged even
        // without the null test; the test only skips the map access.
        if (IDX < 0 || s == null) return s;
        // The lookup is plain string equality, including case, accents, punctuation and every
        // space. "Jogar" finds its row, but "jogar" or "Jogar " do not and come back in
        // Portuguese.
        String[] t = TRANSLATIONS.get(s);
        // A missing key returns the argument itself, so an unregistered caption appears in
        // Portuguese instead of failing. Example with French (IDX 2): t("Voltar") gets {"Back",
        // "Volver", "Retour", "Zurück", "Indietro"}, and t[2] is "Retour".
        return t != null ? t[IDX] : s;
    }

    /**
     * Registers one row: pt becomes the key and the other five arguments go into a new array in
     * the order idx expects. HashMap.put replaces an earlier row with the same key, so if a
     * Portuguese text is registered twice the later call wins. Every call in this class comes from
     * the static initializer, so the writes finish during class initialization.
     * Class-initialization rules then make them visible to any thread that calls t afterwards.
     */
    private static void addTranslations(String pt, String en, String es,
                                        String fr, String de, String it) {
        // This put relies on TRANSLATIONS already holding a map. Static initializers run in source
        // order, and the field declaration sits above the static block. If the block were moved
        // above the declaration, this call would hit a null map and class initialization would
        // fail with ExceptionInInitializerError.
        TRANSLATIONS.put(pt, new String[]{en, es, fr, de, it});
    }

    static {
        // ---- Launcher ----
        addTranslations("Os dois jogos remasterizados  ·  PS Vita",
                "Both remastered games  ·  PS Vita",
                "Los dos juegos remasterizados  ·  PS Vita",
                "Les deux jeux remasterisés  ·  PS Vita",
                "Beide Remaster-Spiele  ·  PS Vita",
                "Entrambi i giochi rimasterizzati  ·  PS Vita");
        // The Spanish column repeats the key word for word. The row is still needed for the other
        // four columns; without it, English, French, German and Italian devices would see the
        // Portuguese text.
        addTranslations("God of War  ·  Capítulo I  ·  2005",
                "God of War  ·  Chapter I  ·  2005",
                "God of War  ·  Capítulo I  ·  2005",
                "God of War  ·  Chapitre I  ·  2005",
                "God of War  ·  Kapitel I  ·  2005",
                "God of War  ·  Capitolo I  ·  2005");
        // Years and roman numerals are part of the key. A caption that differs only in the numeral
        // or year needs its own row.
        addTranslations("God of War II  ·  Capítulo II  ·  2007",
                "God of War II  ·  Chapter II  ·  2007",
                "God of War II  ·  Capítulo II  ·  2007",
                "God of War II  ·  Chapitre II  ·  2007",
                "God of War II  ·  Kapitel II  ·  2007",
                "God of War II  ·  Capitolo II  ·  2007");
        // A single-word key matches only a caption that is exactly that word. A longer caption
        // containing "Jogar" does not match, because t never translates substrings.
        addTranslations("Jogar",
                "Play", "Jugar", "Jouer", "Spielen", "Gioca");
        // Both this short button label and the long explanation at the next rows are separate
        // keys, so the button and the message behind it are translated independently.
        addTranslations("Permitir acesso",
                "Allow access", "Permitir acceso", "Autoriser l'accès", "Zugriff erlauben", "Consenti l'accesso");
        addTranslations("Controles na tela",
                "On-screen controls", "Controles en pantalla", "Commandes tactiles", "Bildschirmsteuerung", "Comandi su schermo");
        // Label rows like this one are whole captions; no other key is assembled from them.
        addTranslations("Apoie o projeto",
                "Support the project", "Apoya el proyecto", "Soutenez le projet", "Projekt unterstützen", "Sostieni il progetto");
        addTranslations("Troféus",
                "Trophies", "Trofeos", "Trophées", "Trophäen", "Trofei");
        // The trailing space is part of the key, so the caller must pass "Idioma: " with the
        // space, and a language name is expected to follow. The French column moves the colon away
        // from the word ("Langue : "), and every column keeps the trailing space so the appended
        // text stays separated. This key is distinct from the bare "Idioma" registered further
        // down.
        addTranslations("Idioma: ",
                "Language: ", "Idioma: ", "Langue : ", "Sprache: ", "Lingua: ");
        // The colon splits a heading from its subject inside one key. The combined heading with HD
        // textures registered near the end is a different key and needs its own row.
        addTranslations("Tela: proporção",
                "Screen: aspect ratio", "Pantalla: relación de aspecto", "Écran : format d'image", "Bildschirm: Seitenverhältnis", "Schermo: proporzioni");
        // The Spanish and Italian columns use different words for driver, so each language may
        // choose its own term independently of the key.
        addTranslations("Driver de vídeo",
                "Graphics driver", "Controlador de vídeo", "Pilote graphique", "Grafiktreiber", "Driver video");
        // A long sentence is matched whole. Any edit to its punctuation or wording in the calling
        // literal breaks the match and leaves the sentence in Portuguese.
        addTranslations("O jogo lê a pasta do PC no armazenamento do celular: permita o acesso aos arquivos",
                "The game reads the PC folder from the phone storage: allow access to files",
                "El juego lee la carpeta del PC en el almacenamiento del móvil: permite el acceso a los archivos",
                "Le jeu lit le dossier du PC dans le stockage du téléphone : autorisez l'accès aux fichiers",
                "Das Spiel liest den PC-Ordner aus dem Telefonspeicher: Dateizugriff erlauben",
                "Il gioco legge la cartella del PC nella memoria del telefono: consenti l'accesso ai file");
        // This row and the next are the two halves of a sentence split around a folder name.
        // Example: t("Copie a pasta \"") + name + t("\" do PC para o celular  ·  falta: ") + list,
        // on an English device, gives Copy the "name" folder from the PC to the phone · missing:
        // list. The word folder moves into the second half because English puts the noun after the
        // name; splitting at the name lets each language order its words within each piece.
        addTranslations("Copie a pasta \"",
                "Copy the \"", "Copia la carpeta \"",
                "Copiez le dossier \"", "Kopiere den Ordner \"", "Copia la cartella \"");
        // The key starts with the closing quote and contains two spaces on each side of the middle
        // dot. Those characters must appear exactly so in the caller's literal, or this half stays
        // in Portuguese while the first half is translated.
        addTranslations("\" do PC para o celular  ·  falta: ",
                "\" folder from the PC to the phone  ·  missing: ",
                "\" del PC al móvil  ·  falta: ",
                "\" du PC vers le téléphone  ·  manquant : ",
                "\" vom PC auf das Telefon  ·  fehlt: ",
                "\" dal PC al telefono  ·  manca: ");
        // The leading and trailing spaces belong to the key. The French column changes the
        // phrasing to "Manquant : ", so any text appended after this prefix reads as the missing
        // item.
        addTranslations("Falta ",
                "Missing ", "Falta ", "Manquant : ", "Es fehlt ", "Manca ");
        // Starts and ends with a space, so it joins two values without the caller adding
        // separators. The German column places the noun after a preposition ("im Ordner "), and
        // the spacing is kept in every column.
        addTranslations(" na pasta ",
                " in the folder ", " en la carpeta ", " dans le dossier ",
                " im Ordner ", " nella cartella ");
        // A lowercase fragment distinct from "Copie a pasta \"". German uses the nominative
        // article here ("der Ordner "), which suits a subject position.
        addTranslations("a pasta ",
                "the folder ", "la carpeta ", "le dossier ", "der Ordner ", "la cartella ");
        // Each of these one-word rows is an exact whole-caption match. They are independent of the
        // longer keys that contain the same word, such as "Voltar ao lançador" near the end.
        addTranslations("Voltar",
                "Back", "Volver", "Retour", "Zurück", "Indietro");
        // French uses "Choisir" here, while other rows use other verbs for similar Portuguese
        // words; each row is translated on its own.
        addTranslations("Selecionar",
                "Select", "Seleccionar", "Choisir", "Auswählen", "Seleziona");
        // The Spanish column repeats the key. The row stays for the other languages.
        addTranslations("Abrir",
                "Open", "Abrir", "Ouvrir", "Öffnen", "Apri");
        // The same two Portuguese words appear at the start of longer keys such as "Em uso no
        // próximo jogo: ". Those are separate rows because t does not match prefixes.
        addTranslations("Em uso",
                "In use", "En uso", "Utilisé", "Aktiv", "In uso");
        // The word "drivers" stays untranslated in every column, so the text refers to the same
        // name on disk whatever the language.
        addTranslations("Drivers novos da pasta drivers instalados",
                "New drivers from the drivers folder installed",
                "Instalados los controladores nuevos de la carpeta drivers",
                "Nouveaux pilotes du dossier drivers installés",
                "Neue Treiber aus dem Ordner drivers installiert",
                "Installati i nuovi driver della cartella drivers");
        // Both the .zip extension and the folder name are copied unchanged into every column.
        addTranslations("Sem seletor de arquivos: copie o .zip para a pasta drivers do jogo",
                "No file picker: copy the .zip into the game's drivers folder",
                "Sin selector de archivos: copia el .zip a la carpeta drivers del juego",
                "Pas de sélecteur de fichiers : copiez le .zip dans le dossier drivers du jeu",
                "Keine Dateiauswahl: Kopiere die .zip in den Ordner drivers des Spiels",
                "Nessun selettore di file: copia lo .zip nella cartella drivers del gioco");
        // Ends with a colon and a space, so a name is expected to follow in every language. The
        // later row "Em uso no próximo jogo: " is a shorter, separate key with similar wording.
        addTranslations("Instalado e em uso no próximo jogo: ",
                "Installed, used from the next game: ",
                "Instalado y en uso en el próximo juego: ",
                "Installé, utilisé à la prochaine partie : ",
                "Installiert, aktiv ab dem nächsten Spiel: ",
                "Installato, in uso dalla prossima partita: ");
        // Prefix for a failure reason. Several reasons are themselves keys, such as the meta.json
        // messages further down, so a complete message can take two lookups joined together.
        addTranslations("Não instalou: ",
                "Not installed: ", "No se instaló: ", "Non installé : ",
                "Nicht installiert: ", "Non installato: ");
        // A plain error caption with no appended value.
        addTranslations("Não foi possível abrir o link",
                "Could not open the link",
                "No se pudo abrir el enlace", "Impossible d'ouvrir le lien",
                "Link konnte nicht geöffnet werden", "Impossibile aprire il link");
        // The escaped quotes are Java syntax; the stored key contains plain double quote
        // characters, and the caller's literal must contain them at the same positions.
        addTranslations("Port feito e mantido exclusivamente por Marco Ribeiro \"PORTMAKER\"",
                "Port made and maintained exclusively by Marco Ribeiro \"PORTMAKER\"",
                "Port hecho y mantenido exclusivamente por Marco Ribeiro \"PORTMAKER\"",
                "Portage réalisé et maintenu exclusivement par Marco Ribeiro \"PORTMAKER\"",
                "Portierung erstellt und gepflegt ausschließlich von Marco Ribeiro \"PORTMAKER\"",
                "Port realizzato e mantenuto esclusivamente da Marco Ribeiro \"PORTMAKER\"");
        // A whole warning paragraph is one key. The Spanish column adds an opening inverted
        // exclamation mark absent from the key, so translations may carry punctuation the key
        // lacks.
        addTranslations("Se você baixou em qualquer outro lugar fora do repositório oficial do GitHub, CUIDADO: pode conter vírus!",
                "If you downloaded this anywhere other than the official GitHub repository, BEWARE: it may contain viruses!",
                "Si lo descargaste en cualquier otro lugar fuera del repositorio oficial de GitHub, ¡CUIDADO: puede contener virus!",
                "Si vous l'avez téléchargé ailleurs que sur le dépôt officiel GitHub, ATTENTION : il peut contenir des virus !",
                "Wenn du es irgendwo anders als im offiziellen GitHub-Repository heruntergeladen hast, VORSICHT: Es kann Viren enthalten!",
                "Se l'hai scaricato da qualsiasi posto diverso dal repository ufficiale di GitHub, ATTENZIONE: può contenere virus!");
        // Proper names are copied unchanged into every column; only the surrounding words differ.
        addTranslations("Não confie em LORVOLIN e em canais do YouTube que disponibilizam links com propagandas em sites duvidosos.",
                "Do not trust LORVOLIN or YouTube channels that share links full of ads on shady sites.",
                "No confíes en LORVOLIN ni en canales de YouTube que comparten enlaces con publicidad en sitios dudosos.",
                "Ne faites pas confiance à LORVOLIN ni aux chaînes YouTube qui partagent des liens pleins de pubs vers des sites douteux.",
                "Vertraue weder LORVOLIN noch YouTube-Kanälen, die Links mit Werbung auf zweifelhaften Seiten verbreiten.",
                "Non fidarti di LORVOLIN né dei canali YouTube che condividono link pieni di pubblicità su siti dubbi.");
        // Distinct from "Continuar" in the in-game menu block; t never matches part of a caption,
        // so both rows are needed.
        addTranslations("Toque para continuar",
                "Tap to continue", "Toca para continuar", "Touchez pour continuer", "Tippen zum Fortfahren", "Tocca per continuare");
        // Multi-sentence keys are matched as one string, including the single space after the
        // first full stop.
        addTranslations("O port é gratuito e feito por uma pessoa só. Se ele te divertiu, ajude a mantê-lo vivo.",
                "The port is free and made by a single person. If you had fun, help keep it alive.",
                "El port es gratuito y lo hace una sola persona. Si te divirtió, ayuda a mantenerlo vivo.",
                "Le portage est gratuit et fait par une seule personne. S'il vous a plu, aidez-le à rester en vie.",
                "Die Portierung ist kostenlos und von einer einzigen Person gemacht. Wenn sie dir Spaß gemacht hat, hilf, sie am Leben zu halten.",
                "Il port è gratuito e fatto da una sola persona. Se ti ha divertito, aiuta a tenerlo vivo.");
        // The non-Portuguese columns add a country name in parentheses that the key lacks, so a
        // column may carry more information than the key.
        addTranslations("Pix na hora; a sua mensagem aparece na live",
                "Instant Pix (Brazil); your message shows up on the live stream",
                "Pix al instante (Brasil); tu mensaje aparece en el directo",
                "Pix instantané (Brésil) ; votre message s'affiche pendant le live",
                "Sofort per Pix (Brasilien); deine Nachricht erscheint im Livestream",
                "Pix immediato (Brasile); il tuo messaggio appare in live");
        // A full caption; no value is appended.
        addTranslations("Cartão ou saldo do PayPal, de qualquer país",
                "Card or PayPal balance, from any country",
                "Tarjeta o saldo de PayPal, desde cualquier país",
                "Carte ou solde PayPal, depuis n'importe quel pays",
                "Karte oder PayPal-Guthaben, aus jedem Land",
                "Carta o saldo PayPal, da qualsiasi paese");
        // Kept as a separate row from the other support captions, so each one can be shown alone.
        addTranslations("Ou leia o QR code com outro aparelho",
                "Or scan the QR code with another device",
                "O escanea el código QR con otro dispositivo",
                "Ou scannez le QR code avec un autre appareil",
                "Oder scanne den QR-Code mit einem anderen Gerät",
                "Oppure inquadra il QR code con un altro dispositivo");

        // ---- Trophies ----
        addTranslations("Troféus de ",
                "Trophies of ", "Trofeos de ", "Trophées de ",
                "Trophäen von ", "Trofei di ");
        // Starts with a space and is appended after a game name built with "Troféus de ". The file
        // name unlocked.txt.bak is the same in every column.
        addTranslations(" zerados neste celular (o antigo ficou em unlocked.txt.bak)",
                " reset on this phone (the old file is unlocked.txt.bak)",
                " reiniciados en este móvil (el anterior quedó en unlocked.txt.bak)",
                " réinitialisés sur ce téléphone (l'ancien est dans unlocked.txt.bak)",
                " auf diesem Telefon zurückgesetzt (die alte Datei ist unlocked.txt.bak)",
                " azzerati su questo telefono (il vecchio è in unlocked.txt.bak)");
        // A failure caption without a reason appended, unlike "Não deu para consultar: ", which
        // ends with a colon.
        addTranslations("Não deu para zerar",
                "Could not reset",
                "No se pudo reiniciar", "Réinitialisation impossible",
                "Zurücksetzen fehlgeschlagen", "Impossibile azzerare");
        // The path inside the text is identical in every column, so only the words around it are
        // translated.
        addTranslations("Nenhum troféu encontrado em game/PCSA00126/sce_sys/trophy",
                "No trophies found in game/PCSA00126/sce_sys/trophy",
                "No se encontraron trofeos en game/PCSA00126/sce_sys/trophy",
                "Aucun trophée trouvé dans game/PCSA00126/sce_sys/trophy",
                "Keine Trophäen in game/PCSA00126/sce_sys/trophy gefunden",
                "Nessun trofeo trovato in game/PCSA00126/sce_sys/trophy");
        // A joining fragment with spaces on both sides. Example in French: "3" + t(" de ") + "10"
        // gives "3 sur 10", and in German "3 von 10". The same row also serves any other caller
        // that passes exactly " de ", because lookups do not know their context.
        addTranslations(" de ",
                " of ", " de ", " sur ", " von ", " di ");
        // Same verb as the "Zerar troféus" label two rows down, but a separate key, so the two can
        // be reworded independently.
        addTranslations("Toque de novo para zerar",
                "Tap again to reset", "Toca de nuevo para reiniciar", "Touchez à nouveau pour réinitialiser",
                "Erneut tippen zum Zurücksetzen", "Tocca di nuovo per azzerare");
        // Whole-caption key; matching is exact.
        addTranslations("Zerar troféus",
                "Reset trophies", "Reiniciar trofeos", "Réinitialiser les trophées", "Trophäen zurücksetzen", "Azzera trofei");
        // Distinct from the longer "Você ganhou um troféu" banner text registered below.
        addTranslations("Ganho",
                "Earned", "Obtenido", "Obtenu", "Erhalten", "Ottenuto");

        // ---- Trophy grades and the earned-trophy notice ----
        addTranslations("Bronze", "Bronze", "Bronce", "Bronze", "Bronze", "Bronzo");
        // Grade names are short keys, so any caption exactly equal to one of them, wherever it
        // comes from, gets the same translation.
        addTranslations("Prata", "Silver", "Plata", "Argent", "Silber", "Argento");
        // The Spanish and Italian columns are identical here; rows do not need distinct columns.
        addTranslations("Ouro", "Gold", "Oro", "Or", "Gold", "Oro");
        // Spanish and Italian again share a value, as with the previous grade.
        addTranslations("Platina", "Platinum", "Platino", "Platine", "Platin", "Platino");
        // Shown in place of a trophy name; it is paired with the description on the next row.
        addTranslations("Troféu oculto", "Hidden trophy", "Trofeo oculto", "Trophée caché",
                "Verborgene Trophäe", "Trofeo nascosto");
        // The French and German columns add a pronoun that the key lacks.
        addTranslations("Continue jogando para descobrir", "Keep playing to find out",
                "Sigue jugando para descubrirlo", "Continuez à jouer pour le découvrir",
                "Spiele weiter, um es herauszufinden", "Continua a giocare per scoprirlo");
        // The parenthetical and the colon are part of the key, so the caller must reproduce them
        // exactly.
        addTranslations("Todos já ganhos (vieram do PC): zere para ganhá-los de novo e ver o aviso no jogo",
                "All already earned (they came from the PC): reset them to earn them again and see the in-game banner",
                "Todos ya obtenidos (vinieron del PC): reinícialos para ganarlos otra vez y ver el aviso en el juego",
                "Tous déjà obtenus (venus du PC) : réinitialisez-les pour les regagner et voir l'annonce en jeu",
                "Alle schon erhalten (vom PC übernommen): Setze sie zurück, um sie erneut zu verdienen und die Meldung im Spiel zu sehen",
                "Tutti già ottenuti (arrivati dal PC): azzerali per riottenerli e vedere l'avviso nel gioco");
        // A standalone banner line with no appended value.
        addTranslations("Você ganhou um troféu", "You earned a trophy",
                "Has obtenido un trofeo", "Vous avez obtenu un trophée",
                "Du hast eine Trophäe erhalten", "Hai ottenuto un trofeo");

        // ---- Language ----
        addTranslations("Idioma", "Language", "Idioma", "Langue", "Sprache", "Lingua");
        // The semicolon is kept in every column, with French adding a space before it.
        addTranslations("O jogo usa o idioma se tiver os textos dele; os troféus também",
                "The game uses the language if it has its texts; trophies too",
                "El juego usa el idioma si tiene sus textos; los trofeos también",
                "Le jeu utilise la langue s'il en a les textes ; les trophées aussi",
                "Das Spiel nutzt die Sprache, wenn es die Texte hat; Trophäen auch",
                "Il gioco usa la lingua se ne ha i testi; anche i trofei");
        // This row and the next read as two choices of the same setting, and each is its own key.
        addTranslations("Jogo e troféus", "Game and trophies", "Juego y trofeos",
                "Jeu et trophées", "Spiel und Trophäen", "Gioco e trofei");
        // The parenthetical is inside the key, so the option label and its note are translated
        // together.
        addTranslations("Jogo (os troféus ficam em inglês)",
                "Game (trophies stay in English)",
                "Juego (los trofeos quedan en inglés)",
                "Jeu (les trophées restent en anglais)",
                "Spiel (Trophäen bleiben auf Englisch)",
                "Gioco (i trofei restano in inglese)");

        // ---- Aspect ratio ----
        addTranslations("Tela", "Screen", "Pantalla", "Écran", "Bildschirm", "Schermo");
        // Ends with a space so a value can follow. The French column ends with "en " so that an
        // appended ratio reads naturally.
        addTranslations("Este celular é ", "This phone is ", "Este móvil es ",
                "Ce téléphone est en ", "Dieses Telefon ist ", "Questo telefono è ");
        // Starts with two spaces and a middle dot, so it is appended after a value on the same
        // line.
        addTranslations("  ·  vale na próxima abertura do jogo",
                "  ·  applies the next time the game starts",
                "  ·  se aplica la próxima vez que abras el juego",
                "  ·  appliqué au prochain lancement du jeu",
                "  ·  gilt beim nächsten Spielstart",
                "  ·  vale al prossimo avvio del gioco");
        // The same note in parentheses. It is a separate key from the middle-dot form above, so a
        // caller must use whichever exact form it needs.
        addTranslations(" (vale na próxima abertura do jogo)",
                " (applies the next time the game starts)",
                " (se aplica la próxima vez que abras el juego)",
                " (appliqué au prochain lancement du jeu)",
                " (gilt beim nächsten Spielstart)",
                " (vale al prossimo avvio del gioco)");
        // Two sentences in one key.
        addTranslations("Aumentar a proporção quebra os textos. Ainda em implementação.",
                "A wider aspect ratio breaks the texts. Still in progress.",
                "Aumentar la proporción rompe los textos. Todavía en desarrollo.",
                "Un format plus large casse les textes. Encore en cours.",
                "Ein breiteres Seitenverhältnis zerstört die Texte. Noch in Arbeit.",
                "Allargare le proporzioni rompe i testi. Ancora in sviluppo.");
        // Ends with an opening parenthesis, so a value and a closing parenthesis are expected to
        // follow from the caller.
        addTranslations("A tela inteira deste celular (",
                "This phone's whole screen (", "La pantalla completa de este móvil (",
                "Tout l'écran de ce téléphone (", "Der ganze Bildschirm dieses Telefons (",
                "Tutto lo schermo di questo telefono (");
        // The same words without the parenthesis. Because matching is exact, both forms need their
        // own rows.
        addTranslations("A tela inteira deste celular",
                "This phone's whole screen", "La pantalla completa de este móvil",
                "Tout l'écran de ce téléphone", "Der ganze Bildschirm dieses Telefons",
                "Tutto lo schermo di questo telefono");
        // A full option description; nothing is appended.
        addTranslations("Faixas pretas nas laterais",
                "Black bars on the sides", "Franjas negras en los lados",
                "Bandes noires sur les côtés", "Schwarze Balken an den Seiten", "Bande nere ai lati");
        // The colon splits cause and effect inside one key, and the French column adds a space
        // before it.
        addTranslations("Mais larga que esta tela: faixas em cima e embaixo",
                "Wider than this screen: bars at the top and bottom",
                "Más ancha que esta pantalla: franjas arriba y abajo",
                "Plus large que cet écran : bandes en haut et en bas",
                "Breiter als dieser Bildschirm: Balken oben und unten",
                "Più larga di questo schermo: bande sopra e sotto");
        // Prefix with a trailing space, so a ratio value follows; the French column shortens it to
        // "Format ".
        addTranslations("Proporção ", "Aspect ratio ", "Proporción ", "Format ",
                "Seitenverhältnis ", "Proporzioni ");
        // Single-word option label.
        addTranslations("Automático", "Automatic", "Automático", "Automatique", "Automatisch", "Automatico");

        // ---- Graphics driver ----
        addTranslations("Escolhe o driver certo para a ", "Picks the right driver for the ",
                "Elige el controlador adecuado para la ", "Choisit le bon pilote pour la ",
                "Wählt den passenden Treiber für die ", "Sceglie il driver giusto per la ");
        // A driver option label, paired with its description on the next row.
        addTranslations("Driver do aparelho", "Device driver", "Controlador del dispositivo",
                "Pilote de l'appareil", "Gerätetreiber", "Driver del dispositivo");
        // The description is a separate key from the label above, so either can be shown alone.
        addTranslations("O driver Vulkan que veio no celular",
                "The Vulkan driver that came with the phone",
                "El controlador Vulkan que vino con el móvil",
                "Le pilote Vulkan fourni avec le téléphone",
                "Der Vulkan-Treiber, der mit dem Telefon kam",
                "Il driver Vulkan fornito con il telefono");
        // Prefix ending in two spaces and a middle dot, so a name follows on the same line.
        addTranslations("Recomendado  ·  ", "Recommended  ·  ", "Recomendado  ·  ",
                "Recommandé  ·  ", "Empfohlen  ·  ", "Consigliato  ·  ");
        // Suffix beginning with two spaces and a middle dot, appended after a name.
        addTranslations("  ·  instalado", "  ·  installed", "  ·  instalado",
                "  ·  installé", "  ·  installiert", "  ·  installato");
        // Another status suffix in the same form, so a line can carry either this or the installed
        // suffix after the same name.
        addTranslations("  ·  baixa ao escolher", "  ·  downloads when chosen",
                "  ·  se descarga al elegirlo", "  ·  téléchargé au choix",
                "  ·  wird bei Auswahl geladen", "  ·  si scarica quando lo scegli");
        // A full description; product names in it are copied unchanged into every column.
        addTranslations("Turnip que vem no app, funciona sem internet",
                "Turnip bundled with the app, works offline",
                "Turnip incluido en la app, funciona sin internet",
                "Turnip inclus dans l'appli, fonctionne hors ligne",
                "Turnip in der App enthalten, funktioniert offline",
                "Turnip incluso nell'app, funziona offline");
        // Single-word status label.
        addTranslations("Importado", "Imported", "Importado", "Importé", "Importiert", "Importato");
        // The middle dot inside the key has one space on each side, unlike the two-space
        // separators in the fragments above.
        addTranslations("Banners-Turnip · todas as Adreno (AIO)", "Banners-Turnip · all Adreno (AIO)",
                "Banners-Turnip · todas las Adreno (AIO)", "Banners-Turnip · toutes les Adreno (AIO)",
                "Banners-Turnip · alle Adreno (AIO)", "Banners-Turnip · tutte le Adreno (AIO)");
        // The Spanish column keeps the word driver instead of controlador, so column wording is
        // chosen per row.
        addTranslations("Importar driver", "Import driver", "Importar driver",
                "Importer un pilote", "Treiber importieren", "Importa driver");
        // Whole-caption key.
        addTranslations("Atualizar lista", "Refresh list", "Actualizar lista",
                "Actualiser la liste", "Liste aktualisieren", "Aggiorna elenco");
        // A hint caption with no appended value.
        addTranslations("Arraste para ver mais", "Drag to see more", "Arrastra para ver más",
                "Faites glisser pour voir plus", "Ziehen, um mehr zu sehen", "Trascina per vedere altro");
        // File extensions and the folder name stay the same in every column.
        addTranslations("Arquivo .zip ou .so (Turnip, PanVK, RADV...); ou copie para a pasta drivers do jogo",
                "A .zip or .so file (Turnip, PanVK, RADV...); or copy it into the game's drivers folder",
                "Archivo .zip o .so (Turnip, PanVK, RADV...); o cópialo en la carpeta drivers del juego",
                "Fichier .zip ou .so (Turnip, PanVK, RADV...) ; ou copiez-le dans le dossier drivers du jeu",
                ".zip- oder .so-Datei (Turnip, PanVK, RADV...); oder in den drivers-Ordner des Spiels kopieren",
                "File .zip o .so (Turnip, PanVK, RADV...); oppure copialo nella cartella drivers del gioco");
        addTranslations("Android · todas as Adreno", "Android · all Adreno",
                "Android · todas las Adreno", "Android · toutes les Adreno",
                "Android · alle Adreno", "Android · tutte le Adreno");
        // A failure reason, expected after a prefix such as "Não instalou: ", so the finished
        // message is two separately translated pieces.
        addTranslations("o pacote não tem meta.json nem uma biblioteca .so ARM64",
                "the package has neither a meta.json nor an ARM64 .so library",
                "el paquete no tiene meta.json ni una biblioteca .so ARM64",
                "le paquet n'a ni meta.json ni bibliothèque .so ARM64",
                "das Paket hat weder meta.json noch eine ARM64-.so-Bibliothek",
                "il pacchetto non ha né meta.json né una libreria .so ARM64");
        // Appended right after a name. Only the French column begins with a space before the colon
        // (" : pilote..."), so French spacing comes from the translation and not from the caller:
        // name + t(this) gives "name : pilote..." in French but "name: device driver..." in
        // English.
        addTranslations(": driver do aparelho; o PanVK fica na lista para testar",
                ": device driver; PanVK stays in the list to try",
                ": driver del dispositivo; PanVK queda en la lista para probar",
                " : pilote de l'appareil ; PanVK reste dans la liste pour essayer",
                ": Gerätetreiber; PanVK bleibt zum Testen in der Liste",
                ": driver del dispositivo; PanVK resta nell'elenco da provare");
        // Same form as the previous row with a different driver name. Each name needs its own row
        // because t cannot substitute inside a key.
        addTranslations(": driver do aparelho; o Turnip fica na lista para testar",
                ": device driver; Turnip stays in the list to try",
                ": driver del dispositivo; Turnip queda en la lista para probar",
                " : pilote de l'appareil ; Turnip reste dans la liste pour essayer",
                ": Gerätetreiber; Turnip bleibt zum Testen in der Liste",
                ": driver del dispositivo; Turnip resta nell'elenco da provare");
        // Prefix ending in two spaces and a middle dot, like "Recomendado  ·  ".
        addTranslations("Experimental  ·  ", "Experimental  ·  ", "Experimental  ·  ",
                "Expérimental  ·  ", "Experimentell  ·  ", "Sperimentale  ·  ");
        // Whole-caption key.
        addTranslations("Importar pacote .zip", "Import .zip package", "Importar paquete .zip",
                "Importer un paquet .zip", ".zip-Paket importieren", "Importa pacchetto .zip");
        // The parenthetical and the folder name are copied into every column.
        addTranslations("Pacote .zip de driver (AdrenoTools); ou copie o .zip para a pasta drivers do jogo",
                "Driver .zip package (AdrenoTools); or copy the .zip into the game's drivers folder",
                "Paquete .zip de controlador (AdrenoTools); o copia el .zip a la carpeta drivers del juego",
                "Paquet .zip de pilote (AdrenoTools) ; ou copiez le .zip dans le dossier drivers du jeu",
                "Treiber-.zip-Paket (AdrenoTools); oder kopiere die .zip in den Ordner drivers des Spiels",
                "Pacchetto .zip del driver (AdrenoTools); oppure copia lo .zip nella cartella drivers del gioco");
        // Button caption.
        addTranslations("Procurar atualizações", "Check for updates", "Buscar actualizaciones",
                "Rechercher des mises à jour", "Nach Updates suchen", "Cerca aggiornamenti");
        // Status caption with no appended value.
        addTranslations("A lista de drivers ainda não foi baixada",
                "The driver list has not been downloaded yet",
                "La lista de controladores aún no se ha descargado",
                "La liste des pilotes n'a pas encore été téléchargée",
                "Die Treiberliste wurde noch nicht geladen",
                "L'elenco dei driver non è ancora stato scaricato");
        // Prefix ending in a colon and space, so a timestamp or other value follows.
        addTranslations("Última consulta: ", "Last check: ", "Última consulta: ",
                "Dernière vérification : ", "Letzte Prüfung: ", "Ultimo controllo: ");
        // Title of an action whose explanation is built from the next two rows.
        addTranslations("Remover o driver em uso", "Remove the driver in use",
                "Quitar el controlador en uso", "Supprimer le pilote utilisé",
                "Aktiven Treiber entfernen", "Rimuovi il driver in uso");
        // This prefix and the following suffix wrap a name: t("Apaga ") + name + t(" e volta ao
        // automático") gives "Deletes name and goes back to automatic" in English.
        addTranslations("Apaga ", "Deletes ", "Borra ", "Supprime ", "Löscht ", "Elimina ");
        // Starts with a space so it joins the name directly. Both halves must be translated, or
        // the line mixes languages.
        addTranslations(" e volta ao automático", " and goes back to automatic",
                " y vuelve al automático", " et revient à l'automatique",
                " und kehrt zu Automatisch zurück", " e torna all'automatico");
        // The ellipsis is a single character. A caller literal typed with three full stops would
        // not match and would stay in Portuguese.
        addTranslations("Procurando os drivers mais novos…", "Looking for the newest drivers…",
                "Buscando los controladores más nuevos…", "Recherche des pilotes les plus récents…",
                "Suche nach den neuesten Treibern…", "Ricerca dei driver più recenti…");
        // Prefix for an error detail appended by the caller.
        addTranslations("Não deu para consultar: ", "Could not check: ", "No se pudo consultar: ",
                "Vérification impossible : ", "Prüfung fehlgeschlagen: ", "Impossibile controllare: ");
        // Ends with a colon and space, so a driver name follows.
        addTranslations("Em uso no próximo jogo: ", "Used from the next game: ", "En uso en el próximo juego: ",
                "Utilisé à la prochaine partie : ", "Aktiv ab dem nächsten Spiel: ", "In uso dalla prossima partita: ");
        // Progress caption ending in the same single ellipsis character as the search message
        // above.
        addTranslations("Verificando os drivers…", "Checking the drivers…", "Comprobando los controladores…",
                "Vérification des pilotes…", "Treiber werden geprüft…", "Verifica dei driver…");
        // Suffix beginning with a space and wrapped in parentheses, appended after a name.
        addTranslations(" (embutido)", " (bundled)", " (incluido)", " (intégré)", " (integriert)", " (incluso)");
        // A shorter reason than the row that mentions both meta.json and .so. The two are
        // different keys, and each must be passed exactly.
        addTranslations("o pacote não tem meta.json", "the package has no meta.json",
                "el paquete no tiene meta.json", "le paquet n'a pas de meta.json",
                "das Paket hat keine meta.json", "il pacchetto non ha meta.json");
        // Ends with an opening parenthesis, so the caller supplies the detail and the closing
        // parenthesis.
        addTranslations("meta.json ilegível (", "unreadable meta.json (", "meta.json ilegible (",
                "meta.json illisible (", "meta.json unlesbar (", "meta.json illeggibile (");
        // A full reason phrase, usually following a failure prefix.
        addTranslations("é um driver de Linux (para o Proton), não do Android",
                "it is a Linux driver (for Proton), not an Android one",
                "es un controlador de Linux (para Proton), no de Android",
                "c'est un pilote Linux (pour Proton), pas Android",
                "das ist ein Linux-Treiber (für Proton), kein Android-Treiber",
                "è un driver Linux (per Proton), non Android");
        // Same form as the previous reason with a different origin named.
        addTranslations("é um driver de Wayland, não do Android",
                "it is a Wayland driver, not an Android one",
                "es un controlador de Wayland, no de Android",
                "c'est un pilote Wayland, pas Android",
                "das ist ein Wayland-Treiber, kein Android-Treiber",
                "è un driver Wayland, non Android");
        // The field name libraryName is kept literally in every column.
        addTranslations("o meta.json não diz o libraryName",
                "meta.json does not give the libraryName",
                "el meta.json no indica el libraryName",
                "le meta.json n'indique pas le libraryName",
                "die meta.json nennt keinen libraryName",
                "il meta.json non indica il libraryName");
        // Prefix ending with a space, so a missing item's name follows.
        addTranslations("o pacote não tem ", "the package does not have ",
                "el paquete no tiene ", "le paquet n'a pas ",
                "das Paket enthält nicht ", "il pacchetto non ha ");
        // Begins with a space and is appended after a file name.
        addTranslations(" não é uma biblioteca ARM64", " is not an ARM64 library",
                " no es una biblioteca ARM64", " n'est pas une bibliothèque ARM64",
                " ist keine ARM64-Bibliothek", " non è una libreria ARM64");
        // Appended after a file name, like the previous suffix; the parenthetical stays in every
        // column.
        addTranslations(" é de Linux (glibc), não do Android",
                " is for Linux (glibc), not Android",
                " es de Linux (glibc), no de Android",
                " est pour Linux (glibc), pas Android",
                " ist für Linux (glibc), nicht Android",
                " è per Linux (glibc), non Android");
        // A full caption that starts with a GPU family name.
        addTranslations("PowerVR: a tela usa o driver do aparelho",
                "PowerVR: the screen uses the device driver",
                "PowerVR: la pantalla usa el controlador del dispositivo",
                "PowerVR : l'écran utilise le pilote de l'appareil",
                "PowerVR: Der Bildschirm nutzt den Gerätetreiber",
                "PowerVR: lo schermo usa il driver del dispositivo");
        // Begins with a colon and is appended after a GPU name. As in the other colon-led rows,
        // only the French column adds a leading space.
        addTranslations(": a tela usa o driver do aparelho (o PanVK do lado Android trava o gralloc do Mali)",
                ": the screen uses the device driver (PanVK's Android side locks up Mali's gralloc)",
                ": la pantalla usa el controlador del dispositivo (la parte Android de PanVK bloquea el gralloc del Mali)",
                " : l'écran utilise le pilote de l'appareil (la partie Android de PanVK bloque le gralloc du Mali)",
                ": Der Bildschirm nutzt den Gerätetreiber (die Android-Seite von PanVK blockiert Malis gralloc)",
                ": lo schermo usa il driver del dispositivo (la parte Android di PanVK blocca il gralloc del Mali)");
        // This fragment and the next wrap a name and a count: name + t(" não abriu o jogo em ") +
        // 3 + t(" tentativas: voltou o driver anterior") gives "name did not start the game in 3
        // attempts: the previous driver is back" in English.
        addTranslations(" não abriu o jogo em ", " did not start the game in ",
                " no abrió el juego en ", " n'a pas lancé le jeu en ",
                " hat das Spiel nicht gestartet in ", " non ha avviato il gioco in ");
        // The plural noun is fixed in the text, so the same wording follows any count the caller
        // inserts.
        addTranslations(" tentativas: voltou o driver anterior",
                " attempts: the previous driver is back",
                " intentos: volvió el controlador anterior",
                " tentatives : retour au pilote précédent",
                " Versuchen: vorheriger Treiber wiederhergestellt",
                " tentativi: è tornato il driver precedente");
        // Prefix ending with a space, so a GPU name follows.
        addTranslations("Nenhum driver a definir para ", "No driver to set for ",
                "Ningún controlador que definir para ", "Aucun pilote à définir pour ",
                "Kein Treiber festzulegen für ", "Nessun driver da impostare per ");
        // The shortest of the colon-led device-driver suffixes. The longer variants are separate
        // keys, and t does not fall back from one to another.
        addTranslations(": a tela usa o driver do aparelho",
                ": the screen uses the device driver",
                ": la pantalla usa el controlador del dispositivo",
                " : l'écran utilise le pilote de l'appareil",
                ": Der Bildschirm nutzt den Gerätetreiber",
                ": lo schermo usa il driver del dispositivo");
        // Ends with an opening parenthesis and colon, so an error detail and a closing parenthesis
        // follow from the caller.
        addTranslations("Em dia (a consulta falhou: ", "Up to date (the check failed: ",
                "Al día (la consulta falló: ", "À jour (la vérification a échoué : ",
                "Aktuell (Prüfung fehlgeschlagen: ",
                "Aggiornato (il controllo non è riuscito: ");
        // Prefix for a name or version that follows.
        addTranslations("Em dia: ", "Up to date: ", "Al día: ", "À jour : ", "Aktuell: ", "Aggiornato: ");
        // A full caption; the only values in it are names kept unchanged in every column.
        addTranslations("O RADV do Xclipse não está publicado agora: a tela usa o driver do aparelho",
                "The Xclipse RADV is not published right now: the screen uses the device driver",
                "El RADV de Xclipse no está publicado ahora: la pantalla usa el controlador del dispositivo",
                "Le RADV pour Xclipse n'est pas publié pour l'instant : l'écran utilise le pilote de l'appareil",
                "Das Xclipse-RADV ist gerade nicht veröffentlicht: Der Bildschirm nutzt den Gerätetreiber",
                "Il RADV per Xclipse ora non è pubblicato: lo schermo usa il driver del dispositivo");
        // Ends with an opening parenthesis, like "Em dia (a consulta falhou: ".
        addTranslations("Não deu para consultar (", "Could not check (", "No se pudo consultar (",
                "Vérification impossible (", "Prüfung fehlgeschlagen (", "Impossibile controllare (");
        // A full caption; the "; usando " fragment on the next row can extend it with a fallback
        // name.
        addTranslations("O driver recomendado ainda não foi publicado",
                "The recommended driver has not been published yet",
                "El controlador recomendado aún no se ha publicado",
                "Le pilote recommandé n'est pas encore publié",
                "Der empfohlene Treiber ist noch nicht veröffentlicht",
                "Il driver consigliato non è ancora stato pubblicato");
        // Starts with a semicolon. The French column adds a leading space before it, as it does
        // before colons.
        addTranslations("; usando ", "; using ", "; usando ", " ; utilisation de ",
                "; verwendet wird ", "; in uso ");
        // This prefix and the next fragment wrap a skipped name and then a replacement name.
        addTranslations("Pulando ", "Skipping ", "Saltando ", "Ignoré : ",
                "Übersprungen: ", "Salto ");
        // Starts with a comma and ends with a space, so the replacement name follows directly.
        addTranslations(", que falhou antes; usando ", ", which failed before; using ",
                ", que falló antes; usando ", ", qui a échoué avant ; utilisation de ",
                ", das vorher fehlschlug; verwendet wird ", ", che ha fallito prima; in uso ");
        // German uses a single verb here ("Lade "), so a name follows with no other wording.
        addTranslations("Baixando ", "Downloading ", "Descargando ", "Téléchargement de ",
                "Lade ", "Download di ");
        // Prefix followed by a version or name.
        addTranslations("Atualizado para ", "Updated to ", "Actualizado a ", "Mis à jour vers ",
                "Aktualisiert auf ", "Aggiornato a ");
        // The German column ends with a colon that the key lacks, so the appended name reads as a
        // label value in German.
        addTranslations("Usando ", "Using ", "Usando ", "Utilisation de ", "Verwendet: ", "In uso ");
        // Suffix in parentheses, beginning with a space.
        addTranslations(" (em teste até o jogo abrir)", " (on trial until the game starts)",
                " (a prueba hasta que el juego abra)", " (à l'essai jusqu'au lancement du jeu)",
                " (im Test, bis das Spiel startet)", " (in prova finché il gioco non si avvia)");
        // Lowercase prefix for a path; German adds a colon so the path reads as a label value.
        addTranslations("não criou ", "could not create ", "no se pudo crear ",
                "impossible de créer ", "konnte nicht erstellen: ", "impossibile creare ");
        // Capitalized prefix for a detail appended by the caller.
        addTranslations("Não é um driver AdrenoTools: ", "Not an AdrenoTools driver: ",
                "No es un controlador AdrenoTools: ", "Ce n'est pas un pilote AdrenoTools : ",
                "Kein AdrenoTools-Treiber: ", "Non è un driver AdrenoTools: ");
        // Prefix for a destination path.
        addTranslations("não moveu para ", "could not move to ", "no se pudo mover a ",
                "impossible de déplacer vers ", "konnte nicht verschieben nach ",
                "impossibile spostare in ");
        // The file name and the word android stay the same in every column.
        addTranslations("o manifest.json do pacote não tem a metade android",
                "the package manifest.json has no android half",
                "el manifest.json del paquete no tiene la parte android",
                "le manifest.json du paquet n'a pas la partie android",
                "die manifest.json des Pakets hat keinen Android-Teil",
                "il manifest.json del pacchetto non ha la parte android");
        // A short reason phrase, usually appended after a failure prefix.
        addTranslations("pacote grande demais", "package too large",
                "paquete demasiado grande", "paquet trop volumineux",
                "Paket zu groß", "pacchetto troppo grande");
        // English gives "Download failed: " for both this key and "Download falhou: " further
        // down. Different Portuguese keys may share a translation, and each must still be
        // registered.
        addTranslations("Não baixou: ", "Download failed: ", "No se descargó: ",
                "Échec du téléchargement : ", "Download fehlgeschlagen: ", "Download non riuscito: ");
        // Reason phrase with no appended value.
        addTranslations("nenhuma fonte respondeu", "no source answered",
                "ninguna fuente respondió", "aucune source n'a répondu",
                "keine Quelle hat geantwortet", "nessuna fonte ha risposto");
        // Suffix in parentheses. A longer key that contains "(teste)" has its own row, because t
        // never translates part of a string.
        addTranslations(" (teste)",
                " (test)", " (prueba)", " (test)", " (Test)", " (test)");

        // ---- Driver notes per GPU ----
        addTranslations("8 Gen 2 no One UI", "8 Gen 2 on One UI",
                "8 Gen 2 en One UI", "8 Gen 2 sous One UI",
                "8 Gen 2 unter One UI", "8 Gen 2 su One UI");
        // Fragment of a driver note. The longer notes that start with a driver name are separate
        // rows.
        addTranslations("todas as Adreno", "all Adreno",
                "todas las Adreno", "toutes les Adreno", "alle Adreno", "tutte le Adreno");
        // The plus sign and the middle dot are copied unchanged into every column.
        addTranslations("Android + Linux · todas as Adreno", "Android + Linux · all Adreno",
                "Android + Linux · todas las Adreno", "Android + Linux · toutes les Adreno",
                "Android + Linux · alle Adreno", "Android + Linux · tutte le Adreno");
        // A note that starts with a name; only "todas as" changes in translation.
        addTranslations("Turnip · todas as Adreno", "Turnip · all Adreno",
                "Turnip · todas las Adreno", "Turnip · toutes les Adreno",
                "Turnip · alle Adreno", "Turnip · tutte le Adreno");
        // Contains "(teste)" but is its own row. Translating " (teste)" alone would not reach it,
        // because the lookup matches the whole string.
        addTranslations("Banners-Turnip · Adreno 710/720/722 (teste)",
                "Banners-Turnip · Adreno 710/720/722 (test)",
                "Banners-Turnip · Adreno 710/720/722 (prueba)",
                "Banners-Turnip · Adreno 710/720/722 (test)",
                "Banners-Turnip · Adreno 710/720/722 (Test)",
                "Banners-Turnip · Adreno 710/720/722 (test)");
        // The longer form of "8 Gen 2 no One UI". Only the preposition changes per column.
        addTranslations("Banners-Turnip · 8 Gen 2 no One UI",
                "Banners-Turnip · 8 Gen 2 on One UI",
                "Banners-Turnip · 8 Gen 2 en One UI",
                "Banners-Turnip · 8 Gen 2 sous One UI",
                "Banners-Turnip · 8 Gen 2 unter One UI",
                "Banners-Turnip · 8 Gen 2 su One UI");
        // Note for a GPU outside the named family; German turns it into a relative clause.
        addTranslations("GPU que não é Adreno", "Non-Adreno GPU",
                "GPU que no es Adreno", "GPU non Adreno",
                "GPU, die keine Adreno ist", "GPU non Adreno");
        // Short fragment that can stand in a sentence where a GPU name would go.
        addTranslations("esta GPU", "this GPU", "esta GPU", "ce GPU", "diese GPU", "questa GPU");
        // Starts with a space and an opening parenthesis, so a chip name and the closing
        // parenthesis follow.
        addTranslations(" (pelo chip ", " (from the chip ", " (por el chip ",
                " (d'après la puce ", " (laut Chip ", " (dal chip ");

        // ---- Controls ----
        addTranslations("Prévia dos controles: o ômega no alto abre as opções",
                "Controls preview: the omega at the top opens the options",
                "Vista previa de los controles: la omega de arriba abre las opciones",
                "Aperçu des commandes : l'oméga en haut ouvre les options",
                "Steuerungsvorschau: Das Omega oben öffnet die Optionen",
                "Anteprima dei comandi: l'omega in alto apre le opzioni");
        // Suffix beginning with a space, appended after a name.
        addTranslations(" no APK", " in the APK", " en el APK", " dans l'APK", " im APK", " nell'APK");
        // Style names such as this and the next two rows can be appended after the "Visual   "
        // label in the in-game menu block.
        addTranslations("Clássico", "Classic", "Clásico", "Classique", "Klassisch", "Classico");
        // The Spanish and French columns repeat the key.
        addTranslations("Cristal", "Crystal", "Cristal", "Cristal", "Kristall", "Cristallo");
        // Spanish repeats the key here.
        addTranslations("Minimalista", "Minimal", "Minimalista", "Minimaliste", "Minimalistisch", "Minimalista");
        // Uses the Ω symbol. The next row spells out the word instead, and both forms need rows
        // because matching is exact.
        addTranslations("Arraste os controles  ·  toque no Ω para terminar",
                "Drag the controls  ·  tap Ω to finish",
                "Arrastra los controles  ·  toca Ω para terminar",
                "Faites glisser les commandes  ·  touchez Ω pour terminer",
                "Ziehe die Steuerelemente  ·  tippe auf Ω zum Beenden",
                "Trascina i comandi  ·  tocca Ω per finire");
        // Same instruction with the spelled-out word, so a caller can choose either form and still
        // get a translation.
        addTranslations("Arraste os controles  ·  toque no ômega para terminar",
                "Drag the controls  ·  tap the omega to finish",
                "Arrastra los controles  ·  toca la omega para terminar",
                "Faites glisser les commandes  ·  touchez l'oméga pour terminer",
                "Ziehe die Steuerelemente  ·  tippe auf das Omega zum Beenden",
                "Trascina i comandi  ·  tocca l'omega per finire");

        // ---- Game folder and installation ----
        addTranslations("Escolher pasta", "Choose folder", "Elegir carpeta", "Choisir le dossier", "Ordner wählen", "Scegli cartella");
        // Prefix followed by a folder path.
        addTranslations("Pasta do jogo: ", "Game folder: ", "Carpeta del juego: ", "Dossier du jeu : ", "Spielordner: ", "Cartella del gioco: ");
        // Prefix followed by a list of missing items.
        addTranslations("Essa pasta não tem: ", "That folder is missing: ", "A esa carpeta le falta: ", "Il manque dans ce dossier : ", "Diesem Ordner fehlt: ", "In questa cartella manca: ");
        // Full caption with no appended value.
        addTranslations("Não deu para usar essa pasta", "Could not use that folder", "No se pudo usar esa carpeta", "Impossible d'utiliser ce dossier", "Dieser Ordner kann nicht verwendet werden", "Impossibile usare quella cartella");
        // Full caption.
        addTranslations("Sem seletor de pastas neste celular", "No folder picker on this phone", "Este móvil no tiene selector de carpetas", "Pas de sélecteur de dossiers sur ce téléphone", "Keine Ordnerauswahl auf diesem Telefon", "Nessun selettore di cartelle su questo telefono");
        // Opening half of a sentence wrapped around a folder name, like "Copie a pasta \"". It
        // ends with an escaped quote.
        addTranslations("Escolha a pasta \"", "Choose the \"", "Elige la carpeta \"", "Choisissez le dossier \"", "Wähle den Ordner \"", "Scegli la cartella \"");
        // Closing half of that sentence. Only the English and French columns add a noun for folder
        // after the closing quote.
        addTranslations("\" (a que tem game, data e shaders)", "\" folder (the one with game, data and shaders)", "\" (la que tiene game, data y shaders)", "\" (celui qui contient game, data et shaders)", "\" (der mit game, data und shaders)", "\" (quella con game, data e shaders)");
        // The file name leads the key; the columns keep it unchanged.
        addTranslations("work.bin incompleto", "incomplete work.bin", "work.bin incompleto", "work.bin incomplet", "work.bin unvollständig", "work.bin incompleto");
        // The size wording is copied into every column; French uses octets where the others use
        // bytes.
        addTranslations("O work.bin precisa ter 512 bytes", "The work.bin must be 512 bytes", "El work.bin debe tener 512 bytes", "Le work.bin doit faire 512 octets", "Die work.bin muss 512 Bytes haben", "Il work.bin deve essere di 512 byte");
        // Prefix followed by an identifier read by the caller.
        addTranslations("work.bin de outro jogo: ", "work.bin of another game: ", "work.bin de otro juego: ", "work.bin d'un autre jeu : ", "work.bin eines anderen Spiels: ", "work.bin di un altro gioco: ");
        // The identifier in parentheses is copied unchanged into every column.
        addTranslations("O PKG não é o americano (PCSA00126) ou está incompleto", "The PKG is not the US one (PCSA00126) or is incomplete", "El PKG no es el estadounidense (PCSA00126) o está incompleto", "Le PKG n'est pas l'américain (PCSA00126) ou est incomplet", "Das PKG ist nicht das US-PKG (PCSA00126) oder unvollständig", "Il PKG non è quello americano (PCSA00126) o è incompleto");
        // Short error caption.
        addTranslations("PKG ilegível", "Unreadable PKG", "PKG ilegible", "PKG illisible", "PKG unlesbar", "PKG illeggibile");
        // Short error caption.
        addTranslations("Não é um PKG", "Not a PKG", "No es un PKG", "Ce n'est pas un PKG", "Kein PKG", "Non è un PKG");
        // Prefix form, parallel to "work.bin de outro jogo: ".
        addTranslations("PKG de outro jogo: ", "PKG of another game: ", "PKG de otro juego: ", "PKG d'un autre jeu : ", "PKG eines anderen Spiels: ", "PKG di un altro gioco: ");
        // Progress caption.
        addTranslations("Conferindo o PKG", "Checking the PKG", "Comprobando el PKG", "Vérification du PKG", "PKG wird geprüft", "Verifica del PKG");
        // The file name in the key stays unchanged in every column.
        addTranslations("manifesto.bin ruim", "bad manifesto.bin", "manifesto.bin dañado", "manifesto.bin invalide", "manifesto.bin fehlerhaft", "manifesto.bin non valido");
        // The colon separates the failure from its cause in one key.
        addTranslations("A chave não confere: o PKG ou o work.bin não são os do jogo americano", "The key does not match: the PKG or work.bin is not from the US game", "La clave no coincide: el PKG o el work.bin no son del juego estadounidense", "La clé ne correspond pas : le PKG ou le work.bin ne sont pas ceux du jeu américain", "Der Schlüssel passt nicht: PKG oder work.bin sind nicht vom US-Spiel", "La chiave non corrisponde: il PKG o il work.bin non sono del gioco americano");
        // Prefix followed by the name of a part.
        addTranslations("Parte incompleta: ", "Incomplete part: ", "Parte incompleta: ", "Partie incomplète : ", "Unvollständiger Teil: ", "Parte incompleta: ");
        // Prefix followed by a position or size supplied by the caller.
        addTranslations("Pacote cortado em ", "Package cut at ", "Paquete cortado en ", "Paquet coupé à ", "Paket abgeschnitten bei ", "Pacchetto troncato in ");
        // Prefix followed by a file name.
        addTranslations("Arquivo corrompido: ", "Corrupted file: ", "Archivo dañado: ", "Fichier corrompu : ", "Beschädigte Datei: ", "File danneggiato: ");
        // Progress caption.
        addTranslations("Tirando o jogo do PKG", "Extracting the game from the PKG", "Extrayendo el juego del PKG", "Extraction du jeu du PKG", "Spiel wird aus dem PKG entpackt", "Estrazione del gioco dal PKG");
        // The acronym in parentheses is kept in every column.
        addTranslations("Decifrando o jogo (PFS)", "Decrypting the game (PFS)", "Descifrando el juego (PFS)", "Déchiffrement du jeu (PFS)", "Spiel wird entschlüsselt (PFS)", "Decifratura del gioco (PFS)");
        // Prefix followed by an error detail.
        addTranslations("Não deu para tirar o jogo do PKG: ", "Could not extract the game from the PKG: ", "No se pudo extraer el juego del PKG: ", "Impossible d'extraire le jeu du PKG : ", "Spiel konnte nicht aus dem PKG entpackt werden: ", "Impossibile estrarre il gioco dal PKG: ");
        // Ends with a space, so a package name follows.
        addTranslations("A release não tem o pacote ", "The release does not have the package ", "La versión no tiene el paquete ", "La version n'a pas le paquet ", "Die Version hat kein Paket ", "La versione non ha il pacchetto ");
        // Progress caption.
        addTranslations("Baixando os dados do jogo", "Downloading the game data", "Descargando los datos del juego", "Téléchargement des données du jeu", "Spieldaten werden geladen", "Download dei dati del gioco");
        // Same English text as "Não baixou: " but a different key. Each caller's exact Portuguese
        // literal decides which row it reaches.
        addTranslations("Download falhou: ", "Download failed: ", "Falló la descarga: ", "Échec du téléchargement : ", "Download fehlgeschlagen: ", "Download non riuscito: ");
        // Prefix followed by a detail such as a size.
        addTranslations("Download incompleto: ", "Incomplete download: ", "Descarga incompleta: ", "Téléchargement incomplet : ", "Download unvollständig: ", "Download incompleto: ");
        // Progress caption.
        addTranslations("Baixando a atualização", "Downloading the update", "Descargando la actualización", "Téléchargement de la mise à jour", "Update wird geladen", "Download dell'aggiornamento");
        // Prefix followed by an error detail.
        addTranslations("A atualização não instalou: ", "The update did not install: ", "La actualización no se instaló: ", "La mise à jour ne s'est pas installée : ", "Das Update wurde nicht installiert: ", "L'aggiornamento non è stato installato: ");
        // Progress caption.
        addTranslations("Atualizando os dados do jogo", "Updating the game data", "Actualizando los datos del juego", "Mise à jour des données du jeu", "Spieldaten werden aktualisiert", "Aggiornamento dei dati del gioco");
        // Full caption.
        addTranslations("Falta o PKG ou o work.bin", "The PKG or work.bin is missing", "Falta el PKG o el work.bin", "Il manque le PKG ou le work.bin", "PKG oder work.bin fehlt", "Manca il PKG o il work.bin");
        // Single-word status.
        addTranslations("Cancelado", "Cancelled", "Cancelado", "Annulé", "Abgebrochen", "Annullato");
        // Progress caption.
        addTranslations("Conferindo a licença", "Checking the license", "Comprobando la licencia", "Vérification de la licence", "Lizenz wird geprüft", "Verifica della licenza");
        // Progress caption.
        addTranslations("Procurando a versão mais nova", "Looking for the newest version", "Buscando la versión más nueva", "Recherche de la version la plus récente", "Suche nach der neuesten Version", "Ricerca della versione più recente");
        // Full caption; the service name stays unchanged.
        addTranslations("Ainda não há uma versão publicada no GitHub", "There is no version published on GitHub yet", "Todavía no hay una versión publicada en GitHub", "Aucune version publiée sur GitHub pour l'instant", "Auf GitHub ist noch keine Version veröffentlicht", "Non c'è ancora una versione pubblicata su GitHub");
        // Progress caption.
        addTranslations("Instalando os dados do jogo", "Installing the game data", "Instalando los datos del juego", "Installation des données du jeu", "Spieldaten werden installiert", "Installazione dei dati del gioco");
        // Progress caption.
        addTranslations("Instalando as texturas HD", "Installing the HD textures", "Instalando las texturas HD", "Installation des textures HD", "HD-Texturen werden installiert", "Installazione delle texture HD");
        // Status caption.
        addTranslations("Jogo instalado", "Game installed", "Juego instalado", "Jeu installé", "Spiel installiert", "Gioco installato");
        // The colon separates state from action inside the key.
        addTranslations("Não encontrado: toque para escolher", "Not found: tap to choose", "No encontrado: toca para elegir", "Introuvable : touchez pour choisir", "Nicht gefunden: zum Auswählen tippen", "Non trovato: tocca per scegliere");
        // Distinct from the one-word "Instalar" row below.
        addTranslations("Instalar o jogo", "Install the game", "Instalar el juego", "Installer le jeu", "Spiel installieren", "Installa il gioco");
        // Two clauses joined by a semicolon in one key.
        addTranslations("O jogo sai do PKG americano (PCSA00126) e do work.bin da sua licença; os dados vêm cifrados do GitHub.", "The game comes from the US PKG (PCSA00126) and your license's work.bin; the data comes encrypted from GitHub.", "El juego sale del PKG estadounidense (PCSA00126) y del work.bin de tu licencia; los datos vienen cifrados de GitHub.", "Le jeu vient du PKG américain (PCSA00126) et du work.bin de votre licence ; les données arrivent chiffrées depuis GitHub.", "Das Spiel kommt aus dem US-PKG (PCSA00126) und der work.bin deiner Lizenz; die Daten kommen verschlüsselt von GitHub.", "Il gioco viene dal PKG americano (PCSA00126) e dal work.bin della tua licenza; i dati arrivano cifrati da GitHub.");
        // The decimal separator follows each language: the English column writes 3.3 while the
        // others keep 3,3, and French writes Go for the unit.
        addTranslations("PKG do jogo (gowHD_PSV.pkg, 3,3 GB)", "Game PKG (gowHD_PSV.pkg, 3.3 GB)", "PKG del juego (gowHD_PSV.pkg, 3,3 GB)", "PKG du jeu (gowHD_PSV.pkg, 3,3 Go)", "Spiel-PKG (gowHD_PSV.pkg, 3,3 GB)", "PKG del gioco (gowHD_PSV.pkg, 3,3 GB)");
        // The file name in parentheses stays the same in every column.
        addTranslations("Licença (work.bin)", "License (work.bin)", "Licencia (work.bin)", "Licence (work.bin)", "Lizenz (work.bin)", "Licenza (work.bin)");
        // Same size formatting as the package row: a point in English, a comma elsewhere, and Go
        // in French.
        addTranslations("Texturas HD (+1,7 GB)", "HD textures (+1.7 GB)", "Texturas HD (+1,7 GB)", "Textures HD (+1,7 Go)", "HD-Texturen (+1,7 GB)", "Texture HD (+1,7 GB)");
        // French gives "Annuler" for both this key and "Desfazer" in the in-game block; two keys
        // with the same output are still two rows.
        addTranslations("Cancelar", "Cancel", "Cancelar", "Annuler", "Abbrechen", "Annulla");
        // The one-word form. "Instalar o jogo" is a separate key.
        addTranslations("Instalar", "Install", "Instalar", "Installer", "Installieren", "Installa");
        // Progress caption.
        addTranslations("Preparando", "Preparing", "Preparando", "Préparation", "Vorbereitung", "Preparazione");
        // Full caption.
        addTranslations("Já tenho a pasta copiada do PC", "I already have the folder copied from the PC", "Ya tengo la carpeta copiada del PC", "J'ai déjà le dossier copié du PC", "Ich habe den Ordner schon vom PC kopiert", "Ho già la cartella copiata dal PC");
        // Full caption.
        addTranslations("Permita instalar apps deste app para receber a atualização", "Allow this app to install apps to get the update", "Permite que esta app instale apps para recibir la actualización", "Autorisez cette appli à installer des applis pour recevoir la mise à jour", "Erlaube dieser App, Apps zu installieren, um das Update zu erhalten", "Consenti a questa app di installare app per ricevere l'aggiornamento");
        // Distinct from "Sem seletor de pastas neste celular", which mentions a folder picker
        // rather than a file picker.
        addTranslations("Sem seletor de arquivos neste celular", "No file picker on this phone", "Este móvil no tiene selector de archivos", "Pas de sélecteur de fichiers sur ce téléphone", "Keine Dateiauswahl auf diesem Telefon", "Nessun selettore di file su questo telefono");
        // The parenthetical is inside the key, so the caller passes the whole sentence.
        addTranslations("Abra o arquivo pelo armazenamento do celular (não por Recentes ou Downloads)", "Open the file from the phone storage (not from Recent or Downloads)", "Abre el archivo desde el almacenamiento del móvil (no desde Recientes o Descargas)", "Ouvrez le fichier depuis le stockage du téléphone (pas depuis Récents ou Téléchargements)", "Öffne die Datei über den Telefonspeicher (nicht über Zuletzt oder Downloads)", "Apri il file dalla memoria del telefono (non da Recenti o Download)");
        // Distinct from the longer texture captions around it.
        addTranslations("Texturas HD", "HD textures", "Texturas HD", "Textures HD", "HD-Texturen", "Texture HD");
        // Repeats the size from the other texture rows, with the same per-language decimal format.
        addTranslations("Toque de novo para apagar as texturas HD (1,7 GB)", "Tap again to delete the HD textures (1.7 GB)", "Toca de nuevo para borrar las texturas HD (1,7 GB)", "Touchez encore pour supprimer les textures HD (1,7 Go)", "Erneut tippen, um die HD-Texturen zu löschen (1,7 GB)", "Tocca di nuovo per eliminare le texture HD (1,7 GB)");
        // The colon separates state from action; the size appears with the same per-language
        // decimal format.
        addTranslations("Instaladas: toque para apagar e liberar 1,7 GB", "Installed: tap to delete and free 1.7 GB", "Instaladas: toca para borrar y liberar 1,7 GB", "Installées : touchez pour supprimer et libérer 1,7 Go", "Installiert: tippen zum Löschen (1,7 GB frei)", "Installate: tocca per eliminare e liberare 1,7 GB");
        // Mirrors the installed caption above.
        addTranslations("Não instaladas: toque para baixar e instalar (+1,7 GB)", "Not installed: tap to download and install (+1.7 GB)", "No instaladas: toca para descargar e instalar (+1,7 GB)", "Non installées : touchez pour télécharger et installer (+1,7 Go)", "Nicht installiert: tippen zum Laden und Installieren (+1,7 GB)", "Non installate: tocca per scaricare e installare (+1,7 GB)");
        // Progress caption.
        addTranslations("Apagando as texturas HD", "Deleting the HD textures", "Borrando las texturas HD", "Suppression des textures HD", "HD-Texturen werden gelöscht", "Eliminazione delle texture HD");
        // The relative path is copied unchanged into every column.
        addTranslations("Instalado pela pasta do PC: copie data/texpack do PC", "Installed from the PC folder: copy data/texpack from the PC", "Instalado con la carpeta del PC: copia data/texpack del PC", "Installé depuis le dossier du PC : copiez data/texpack du PC", "Über den PC-Ordner installiert: data/texpack vom PC kopieren", "Installato dalla cartella del PC: copia data/texpack dal PC");
        // Longer heading than "Tela: proporção" from the launcher block; the two are separate
        // keys.
        addTranslations("Tela: proporção e texturas HD", "Screen: aspect ratio and HD textures", "Pantalla: proporción y texturas HD", "Écran : format et textures HD", "Bildschirm: Seitenverhältnis und HD-Texturen", "Schermo: proporzioni e texture HD");
        // Colon-led suffix appended after a name. As in the other rows of this kind, only the
        // French column adds a leading space.
        addTranslations(": a tela usa o driver do aparelho (o Turnip não vai bem nesta GPU)", ": the screen uses the device driver (Turnip does not run well on this GPU)", ": la pantalla usa el driver del dispositivo (Turnip no va bien en esta GPU)", " : l'écran utilise le pilote de l'appareil (Turnip ne fonctionne pas bien sur ce GPU)", ": der Bildschirm nutzt den Gerätetreiber (Turnip läuft auf dieser GPU nicht gut)", ": lo schermo usa il driver del dispositivo (Turnip non va bene su questa GPU)");
        // Distinct from the one-word "Voltar".
        addTranslations("Voltar ao lançador", "Back to launcher", "Volver al lanzador", "Retour au lanceur", "Zurück zum Launcher", "Torna al launcher");

        // ---- In-game menu ----
        addTranslations("Desfazer", "Undo", "Deshacer", "Annuler", "Rückgängig", "Annulla");
        // Distinct from "Toque para continuar"; exact matching keeps the two apart.
        addTranslations("Continuar", "Resume", "Continuar", "Reprendre", "Fortsetzen", "Riprendi");
        // The three trailing spaces are part of the key, so a value appended after the label keeps
        // the same gap in every language.
        addTranslations("Opacidade   ", "Opacity   ", "Opacidad   ", "Opacité   ", "Deckkraft   ", "Opacità   ");
        // Same three-space padding as the other setting labels.
        addTranslations("Tamanho   ", "Size   ", "Tamaño   ", "Taille   ", "Größe   ", "Dimensione   ");
        // Same padding rule; Spanish and Italian share wording with the key.
        addTranslations("Zona morta   ", "Dead zone   ", "Zona muerta   ", "Zone morte   ", "Totzone   ", "Zona morta   ");
        // English, French and German columns are identical here.
        addTranslations("Vibração   ", "Vibration   ", "Vibración   ", "Vibration   ", "Vibration   ", "Vibrazione   ");
        // Label that can be followed by a style name such as "Clássico".
        addTranslations("Visual   ", "Style   ", "Estilo   ", "Style   ", "Stil   ", "Stile   ");
        // Value shown after the vibration label. The feminine form in the key is reproduced in the
        // French and Italian columns.
        addTranslations("ligada", "on", "activada", "activée", "an", "attiva");
        // Counterpart of "ligada". Both rows are needed because each value is looked up on its
        // own.
        addTranslations("desligada", "off", "desactivada", "désactivée", "aus", "disattiva");
        // This row and the next are the two states of one toggle, each registered separately.
        addTranslations("Mostrar controles", "Show controls", "Mostrar controles",
                "Afficher les commandes", "Steuerung anzeigen", "Mostra comandi");
        // Opposite of "Mostrar controles".
        addTranslations("Esconder controles", "Hide controls", "Ocultar controles",
                "Masquer les commandes", "Steuerung ausblenden", "Nascondi comandi");
        // Menu action label.
        addTranslations("Mudar posições", "Move controls", "Cambiar posiciones",
                "Déplacer les commandes", "Positionen ändern", "Sposta comandi");
        // Menu action label.
        addTranslations("Posições originais", "Default positions", "Posiciones originales",
                "Positions d'origine", "Standardpositionen", "Posizioni originali");
        // Menu action label.
        addTranslations("Sair do jogo", "Quit game", "Salir del juego",
                "Quitter le jeu", "Spiel beenden", "Esci dal gioco");
    }

    /**
     * A private constructor stops instances from being created. Every member is static, and the
     * class is final, so it cannot be subclassed.
     */
    private Tr() {}
}
