package com.bririfen.gowcollection;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Drivers de GPU (AdrenoTools) que o launcher carrega no jogo. Ficam em files/drivers/&lt;nome&gt;/,
 * cada um com o seu meta.json e a sua biblioteca.
 */
final class Drivers {

    private static final String TAG = "Drivers";

    /** Quantas vezes seguidas o mesmo driver novo pode deixar de abrir o jogo antes de voltar o anterior. */
    static final int INICIOS_ANTES_DE_REVERTER = 2;

    static final String EMB_A7XX = "turnip25.1.0";
    static final String EMB_A8XX = "turnip-sdk36";

    /** Os drivers de Turnip que vem embutidos no APK. */
    static final List<String> EMBUTIDOS = Collections.unmodifiableList(Arrays.asList(
            EMB_A7XX,
            EMB_A8XX
    ));

    static final String SISTEMA = "system";
    static final String MODO_AUTO = "auto";
    static final String MODO_MANUAL = "manual";
    /** Valor de "android" quando nenhum driver foi escolhido. */
    static final String AUTO = "";

    private Drivers() {}

    static File base(Context context) {
        return new File(context.getFilesDir(), "drivers");
    }

    // ----- Estado ------------------------------------------------------------

    private static synchronized JSONObject estado(Context context) {
        try {
            File f = new File(base(context), ".estado.json");
            String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            return new JSONObject(s);
        } catch (Exception e) {
            // A missing or unreadable state file gives auto mode with nothing chosen. This default
            // is not written back.
            JSONObject o = new JSONObject();
            try { o.put("modo", MODO_AUTO).put("android", AUTO); } catch (Exception ignored) {}
            return o;
        }
    }

    private static synchronized void gravar(Context context, JSONObject o) {
        try {
            base(context).mkdirs();
            DriverCatalog.escrever(new File(base(context), ".estado.json"), o.toString());
        } catch (Exception e) {
            Log.w(TAG, "estado", e);
        }
    }

    private static Set<String> conjunto(JSONObject o, String chave) {
        Set<String> s = new HashSet<>();
        JSONArray a = o.optJSONArray(chave);
        // A missing key gives an empty set. Entries are read as strings.
        for (int i = 0; a != null && i < a.length(); i++) s.add(a.optString(i));
        return s;
    }

    private static void por(JSONObject o, String chave, Object valor) {
        // Sets are stored as JSON arrays. Errors from put are swallowed, so a bad key or value is
        // silently not stored.
        try { o.put(chave, valor instanceof Set ? new JSONArray((Set<?>) valor) : valor); }
        catch (Exception ignored) {}
    }

    /** "auto" ou "manual". */
    static String modo(Context context) {
        return estado(context).optString("modo", MODO_AUTO);
    }

    /** O nome da pasta escolhida, ou "" para o automatico. */
    static String android(Context context) {
        return estado(context).optString("android", AUTO);
    }

    static void definirAndroid(Context context, String pasta) {
        JSONObject o = estado(context);
        por(o, "android", pasta);
        gravar(context, o);
    }

    static void definirModo(Context context, String modo) {
        JSONObject o = estado(context);
        por(o, "modo", modo);
        gravar(context, o);
    }

    static Set<String> ruins(Context context) {
        return conjunto(estado(context), "ruins");
    }

    // ----- Catalogo ----------------------------------------------------------

    static final class Driver {
        String pasta;
        String nome;
        String versao;
        String descricao;
        String biblioteca;
    }

    private static JSONObject meta(Context context, String pasta) {
        // Rejecting "/" and ".." keeps the lookup inside the drivers folder. Null or empty yields
        // null.
        if (pasta == null || pasta.isEmpty() || pasta.contains("/") || pasta.contains("..")) return null;
        try {
            File f = new File(new File(base(context), pasta), "meta.json");
            return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** Le o catalogo de uma pasta: so conta se a biblioteca do meta.json existir. */
    static Driver ler(Context context, String pasta) {
        JSONObject m = meta(context, pasta);
        if (m == null) return null;
        Driver d = new Driver();
        d.pasta = pasta;
        // An empty or missing "name" falls back to the folder name.
        d.nome = m.optString("name", "").isEmpty() ? pasta : m.optString("name");
        d.versao = m.optString("driverVersion", "");
        d.descricao = m.optString("description", "");
        d.biblioteca = m.optString("libraryName", "");
        File so = new File(new File(base(context), pasta), d.biblioteca);
        // A meta.json without an existing library file does not count as a driver.
        if (d.biblioteca.isEmpty() || !so.isFile()) return null;
        return d;
    }

    /** Se a pasta tem um driver com meta.json e biblioteca. */
    static boolean instalado(Context context, String pasta) {
        return ler(context, pasta) != null;
    }

    static List<String> importados(Context context) {
        List<String> out = new ArrayList<>();
        File raiz = base(context);
        File[] pastas = raiz.listFiles();
        if (pastas == null) return out;
        for (File p : pastas) {
            String nome = p.getName();
            // Embedded drivers and dot-prefixed entries are skipped. Those include the staging
            // folders and the state and marker files.
            if (!p.isDirectory() || EMBUTIDOS.contains(nome) || nome.startsWith(".")) continue;
            if (instalado(context, nome)) out.add(nome);
        }
        Collections.sort(out);
        return out;
    }

    /** O nome que aparece na lista da tela. */
    static String rotulo(Context context, String pasta) {
        if (SISTEMA.equals(pasta)) return Tr.t("Driver do aparelho");
        Driver d = ler(context, pasta);
        if (d == null) {
            if (EMBUTIDOS.contains(pasta)) {
                // For example, "turnip25.1.0" shows as "Turnip 25.1.0 (embutido)" and
                // "turnip-sdk36" as "Turnip -sdk36 (embutido)".
                return "Turnip " + pasta.replace("turnip", "") + Tr.t(" (embutido)");
            }
            return pasta;
        }
        String nome = EMBUTIDOS.contains(pasta)
                ? "Turnip " + pasta.replace("turnip", "") + Tr.t(" (embutido)")
                : d.nome;
        String versao = EMBUTIDOS.contains(pasta) ? "" : d.versao;
        // trim drops the trailing space when the version is empty.
        return (nome + " " + versao).trim();
    }

    /** Apaga uma pasta de driver (o em uso volta ao do aparelho). */
    static void remover(Context context, String pasta) {
        // Embedded drivers are never deleted. If the removed folder was the chosen one, the choice
        // goes back to automatic.
        if (pasta == null || pasta.isEmpty() || EMBUTIDOS.contains(pasta)) return;
        if (pasta.contains("/") || pasta.contains("..")) return;
        apagar(new File(base(context), pasta));
        DriverCatalog.esquecer(context, pasta);
        if (pasta.equals(android(context))) definirAndroid(context, AUTO);
    }

    // ----- Validacao ----------------------------------------------------------

    /** Diz POR QUE um pacote pronto nao serve, ou null se serve. */
    static String recusa(File pasta) {
        File meta = new File(pasta, "meta.json");
        if (!meta.isFile()) return Tr.t("o pacote não tem meta.json");

        String so;
        String tipo;
        try {
            JSONObject j = new JSONObject(new String(Files.readAllBytes(meta.toPath()), StandardCharsets.UTF_8));
            so = j.optString("libraryName", "");
            tipo = j.optString("kind", "");
        } catch (Exception e) {
            return Tr.t("meta.json ilegível (") + e.getMessage() + ")";
        }
        // The kind is checked before libraryName, so a package of the wrong kind gets that reason
        // even when it also lacks a library.
        if ("linux-vulkan-icd".equals(tipo)) return Tr.t("é um driver de Linux (para o Proton), não do Android");
        if ("wayland-game-driver".equals(tipo)) return Tr.t("é um driver de Wayland, não do Android");
        if (so.isEmpty()) return Tr.t("o meta.json não diz o libraryName");

        File lib = new File(pasta, so);
        if (!lib.isFile()) return Tr.t("o pacote não tem ") + so;
        if (!elfAarch64(lib)) return so + Tr.t(" não é uma biblioteca ARM64");
        // Linking against glibc marks a desktop Linux build even though the file is ARM64.
        if (contemAscii(lib, "libc.so.6")) return so + Tr.t(" é de Linux (glibc), não do Android");
        return null;
    }

    /** E um ELF de 64 bits para AArch64? */
    static boolean elfAarch64(File f) {
        try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
            byte[] b = new byte[20];
            r.readFully(b);
            // Bytes 0 to 3 are the ELF magic and byte 4 equal to 2 marks a 64-bit class. A file
            // shorter than the 20 bytes read makes readFully throw, so it is reported as not
            // ARM64.
            if (b[0] != 0x7f || b[1] != 'E' || b[2] != 'L' || b[3] != 'F' || b[4] != 2) return false;
            // e_machine sits at offset 18 and is read little-endian. 0xB7 is the ELF machine
            // number for AArch64.
            int maquina = (b[18] & 0xff) | ((b[19] & 0xff) << 8);
            return maquina == 0xB7;
        } catch (Exception e) {
            return false;
        }
    }

    /** O arquivo contem esta sequencia de bytes ASCII? */
    static boolean contemAscii(File f, String texto) {
        byte[] alvo = texto.getBytes(StandardCharsets.US_ASCII);
        try (InputStream in = new BufferedInputStream(new FileInputStream(f), 65536)) {
            int casou = 0;
            int b;
            while ((b = in.read()) >= 0) {
                // This is a streaming match with no buffer of past bytes. On a mismatch the count
                // restarts at 1 when the current byte begins the pattern, and at 0 otherwise. An
                // empty text hits an index error on the first byte, which the catch turns into
                // false.
                if (b == alvo[casou]) {
                    if (++casou == alvo.length) return true;
                } else {
                    casou = (b == alvo[0]) ? 1 : 0;
                }
            }
        } catch (Exception ignored) {}
        return false;
    }

    // ----- Instalacao ---------------------------------------------------------

    private static File palco(Context context) throws Exception {
        // The leading dot keeps staging folders out of importados. Any leftover with the same name
        // is wiped first.
        File tmp = new File(base(context), ".tmp-" + System.nanoTime());
        apagar(tmp);
        if (!tmp.mkdirs()) throw new Exception(Tr.t("não criou ") + tmp);
        return tmp;
    }

    /** Promove a pasta de trabalho a driver instalado (depois de validar de novo). */
    private static String adotar(Context context, File tmp, String nome) throws Exception {
        // The staged folder is validated again because a meta.json written by escreverMeta has not
        // been checked yet.
        String recusa = recusa(tmp);
        if (recusa != null) {
            throw new IllegalArgumentException(Tr.t("Não é um driver AdrenoTools: ") + recusa);
        }
        String nomeLido = "";
        try {
            JSONObject j = new JSONObject(new String(Files.readAllBytes(new File(tmp, "meta.json").toPath()), StandardCharsets.UTF_8));
            nomeLido = j.optString("name", "");
        } catch (Exception ignored) {}
        // The name in meta.json wins. Otherwise the given name is used minus ".zip", or
        // "adrenotools-driver" when no name was given.
        String base = nomeLido;
        if (base.isEmpty()) {
            base = nome == null ? "adrenotools-driver" : nome;
            if (base.toLowerCase(Locale.US).endsWith(".zip")) base = base.substring(0, base.length() - 4);
        }
        // Runs of other characters become "_", e.g. "My Driver v2" becomes "My_Driver_v2".
        base = base.replaceAll("[^A-Za-z0-9._-]+", "_");
        // A leading dot would hide the folder from importados, so "driver" is prefixed. ".x"
        // becomes "driver.x" and an empty name becomes "driver".
        if (base.isEmpty() || base.startsWith(".")) base = "driver" + base;

        int i = 2;
        String pasta = base;
        // Taken names get a numeric suffix starting at 2: "foo", then "foo-2", "foo-3".
        while (new File(base(context), pasta).exists()) {
            pasta = base + "-" + i;
            i++;
        }
        if (!tmp.renameTo(new File(base(context), pasta))) {
            throw new Exception(Tr.t("não moveu para ") + pasta);
        }
        Log.i(TAG, "driver AdrenoTools instalado: " + pasta);
        return pasta;
    }

    /**
     * Instala um driver de um zip: um pacote AdrenoTools, um pacote com manifest.json
     * (vale a metade android dele) ou um zip solto com uma biblioteca .so ARM64.
     */
    static String instalarZip(Context context, InputStream in, String nome) throws Exception {
        // Two staging folders are used. "aberto" holds the whole archive and "tmp" receives only
        // the driver's files. Every failure path deletes both.
        File tmp = palco(context);
        File aberto;
        try {
            aberto = palco(context);
        } catch (Throwable t) {
            apagar(tmp);
            throw t;
        }
        try {
            desempacotar(in, aberto, true);
            // a fatia android, se houver manifesto
            File manifesto = new File(aberto, "manifest.json");
            File driver;
            if (manifesto.isFile()) {
                JSONObject j = new JSONObject(new String(Files.readAllBytes(manifesto.toPath()), StandardCharsets.UTF_8));
                JSONObject drivers = j.optJSONObject("drivers");
                String caminho = drivers != null && drivers.optJSONObject("android") != null
                        ? drivers.getJSONObject("android").optString("path") : "";
                // Leading and trailing slashes are stripped, e.g. "/android/" becomes "android".
                // The ".." check keeps the slice inside the unpacked tree.
                caminho = caminho.trim().replaceAll("^/+|/+$", "");
                if (caminho.isEmpty() || caminho.contains("..")) {
                    throw new IllegalArgumentException(Tr.t("o manifest.json do pacote não tem a metade android"));
                }
                driver = new File(aberto, caminho);
                if (nome == null || nome.isEmpty()) nome = j.optString("package", "pacote");
            } else if (new File(aberto, "meta.json").isFile()) {
                driver = aberto;
            } else {
                File achado = acharMeta(aberto, 0);
                driver = achado != null ? achado.getParentFile() : aberto;
            }
            // so os arquivos do driver vao para o palco de onde ele e adotado
            File[] fatia = driver.listFiles();
            if (fatia != null) {
                // Only plain files at the top of the slice are copied. Subfolders of the driver
                // are dropped.
                for (File f : fatia) if (f.isFile()) {
                    Files.copy(f.toPath(), new File(tmp, f.getName()).toPath());
                }
            }
            // um AdrenoTools solto (so o .so) tambem instala
            if (!new File(tmp, "meta.json").isFile()) {
                File so = acharSo(aberto);
                if (so == null) {
                    throw new IllegalArgumentException(Tr.t("o pacote não tem meta.json nem uma biblioteca .so ARM64"));
                }
                File dest = new File(tmp, so.getName());
                if (!dest.isFile()) Files.copy(so.toPath(), dest.toPath());
                escreverMeta(tmp, nome, so.getName());
            }
        } catch (Throwable t) {
            apagar(aberto);
            apagar(tmp);
            throw t;
        }
        try {
            // The unpacked tree is deleted before adoption, because only tmp is needed from here
            // on.
            apagar(aberto);
            return adotar(context, tmp, nome);
        } catch (Throwable t) {
            apagar(tmp);
            throw t;
        }
    }

    /** Acha um meta.json um pouco abaixo de uma pasta solta. */
    private static File acharMeta(File pasta, int nivel) {
        // Searches the folder and three levels below it. The first hit in listing order wins.
        if (nivel > 3) return null;
        File meta = new File(pasta, "meta.json");
        if (meta.isFile()) return meta;
        File[] filhos = pasta.listFiles();
        if (filhos == null) return null;
        for (File f : filhos) {
            if (f.isDirectory()) {
                File achado = acharMeta(f, nivel + 1);
                if (achado != null) return achado;
            }
        }
        return null;
    }

    /** Acha, numa pasta solta, uma biblioteca Vulkan ARM64 do Android. */
    private static File acharSo(File pasta) {
        List<File> sos = new ArrayList<>();
        juntarSo(pasta, sos, 0);
        File melhor = null;
        for (File f : sos) {
            if (!elfAarch64(f) || contemAscii(f, "libc.so.6")) continue;
            // o nome com "vulkan" dentro ganha; senao o primeiro ARM64 valido
            if (melhor == null
                    || (f.getName().toLowerCase(Locale.US).contains("vulkan")
                        && !melhor.getName().toLowerCase(Locale.US).contains("vulkan"))) {
                melhor = f;
            }
        }
        return melhor;
    }

    private static void juntarSo(File pasta, List<File> out, int nivel) {
        File[] filhos = pasta.listFiles();
        // The depth test comes after listing. It stops at five levels: the folder itself and four
        // below it.
        if (filhos == null || nivel > 4) return;
        for (File f : filhos) {
            if (f.isDirectory()) juntarSo(f, out, nivel + 1);
            else if (f.getName().toLowerCase(Locale.US).endsWith(".so")) out.add(f);
        }
    }

    /** Instala um .so avulso: vira um AdrenoTools de 1 arquivo. */
    static String instalarSo(Context context, InputStream in, String nome) throws Exception {
        File tmp = palco(context);
        try {
            String so = nome == null ? "" : new File(nome).getName().replaceAll("[^A-Za-z0-9._-]+", "_");
            // Any name that does not end in ".so", or a missing name, becomes
            // "libvulkan_importado.so".
            if (!so.toLowerCase(Locale.US).endsWith(".so")) so = "libvulkan_importado.so";
            File destino = new File(tmp, so);
            long total = 0;
            try (FileOutputStream out = new FileOutputStream(destino)) {
                byte[] buf = new byte[65536];
                int n;
                while ((n = in.read(buf)) > 0) {
                    total += n;
                    // This is the same 536,870,912-byte cap as in desempacotar. The partial file
                    // is removed with tmp by the catch below.
                    if (total > 512L * 1024 * 1024) throw new Exception(Tr.t("pacote grande demais"));
                    out.write(buf, 0, n);
                }
            }
            escreverMeta(tmp, so, so);
            return adotar(context, tmp, so);
        } catch (Throwable t) {
            apagar(tmp);
            throw t;
        }
    }

    private static void escreverMeta(File tmp, String nome, String so) throws Exception {
        String base = nome == null || nome.isEmpty() ? so : new File(nome).getName();
        // A trailing ".zip" or ".so" is stripped in any case, e.g. "Turnip-24.ZIP" becomes
        // "Turnip-24". getName drops any folder part of the name.
        base = base.replaceAll("(?i)\\.(zip|so)$", "");
        JSONObject m = new JSONObject();
        m.put("schemaVersion", 1)
                .put("name", base)
                .put("description", Tr.t("Importado"))
                .put("author", "")
                .put("packageVersion", "1")
                .put("vendor", "")
                .put("driverVersion", "")
                .put("minApi", 28)
                .put("libraryName", so);
        DriverCatalog.escrever(new File(tmp, "meta.json"), m.toString());
    }

    /** Descompacta um zip. Com raiz=true mantem a arvore (acha o meta.json depois). */
    private static void desempacotar(InputStream in, File destino, boolean raiz) throws Exception {
        long total = 0;
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry e;
            byte[] buf = new byte[65536];
            while ((e = zip.getNextEntry()) != null) {
                if (e.isDirectory()) continue;
                String nome = e.getName().replace('\\', '/');
                // Backslashes are turned into slashes first, so Windows-style names are also
                // checked. Entries with ".." or an absolute path are skipped rather than written.
                if (nome.contains("..") || nome.startsWith("/")) continue;
                // With raiz=false the tree is flattened, e.g. "a/b/lib.so" becomes "lib.so", and a
                // later entry with the same file name overwrites an earlier one.
                File alvo = new File(destino, raiz ? nome : new File(nome).getName());
                File pai = alvo.getParentFile();
                if (pai != null) pai.mkdirs();
                try (FileOutputStream out = new FileOutputStream(alvo)) {
                    int n;
                    while ((n = zip.read(buf)) > 0) {
                        total += n;
                        // The cap is on uncompressed bytes summed over all entries: 512 × 1024 ×
                        // 1024 = 536,870,912. It is checked before each chunk is written.
                        if (total > 512L * 1024 * 1024) throw new Exception(Tr.t("pacote grande demais"));
                        out.write(buf, 0, n);
                    }
                }
            }
        }
    }

    // ----- Automatico e testes --------------------------------------------------

    /** Os embutidos vivem no APK: copia do assets para a pasta de drivers. */
    static boolean garantirEmbutido(Context context, String liberacao) {
        if (instalado(context, liberacao)) return true;
        File destino = new File(base(context), liberacao);
        apagar(destino);
        // The asset is named from the release, e.g. "drivers/adrenotools-turnip25.1.0.zip". It is
        // unpacked flat, and a failed unpack removes the partial folder.
        try (InputStream in = context.getAssets().open("drivers/adrenotools-" + liberacao + ".zip")) {
            destino.mkdirs();
            desempacotar(in, destino, false);
        } catch (Exception e) {
            Log.e(TAG, "não abriu o embutido " + liberacao, e);
            apagar(destino);
            return false;
        }
        // Success is judged by reading the result back, not by the unpack finishing.
        return instalado(context, liberacao);
    }

    /** O AdrenoTools que deve abrir o jogo, ou null para usar o driver do aparelho. */
    static Driver paraJogo(Context context) {
        String escolha = escolher(context);
        if (escolha == null) return null;
        if (EMBUTIDOS.contains(escolha) && !garantirEmbutido(context, escolha)) return null;
        return ler(context, escolha);
    }

    /** O nome da pasta que deve abrir o jogo, ou null para usar o driver do aparelho. */
    static String escolher(Context context) {
        JSONObject e = estado(context);
        String android = e.optString("android", AUTO);
        GpuInfo gpu = GpuInfo.detectar(context);
        // na automatica, uma Adreno de linha baixa fica com o driver do aparelho
        if (!android.isEmpty() && adrenoBaixa(gpu) && MODO_AUTO.equals(e.optString("modo"))) {
            Log.i(TAG, gpu.nome + " no automático: driver do aparelho, não " + android);
            return null;
        }
        // na automatica, a Mali nao usa um driver marcado como nao-Adreno
        if (!android.isEmpty() && gpu.familia.mali() && MODO_AUTO.equals(e.optString("modo"))
                && conjunto(e, "naoAdreno").contains(android)) {
            Log.i(TAG, "Mali no automático: tela no driver do aparelho, não em " + android);
            return null;
        }
        if (SISTEMA.equals(android)) return null;
        if (!android.isEmpty()) {
            // An embedded choice counts even before it has been extracted, because paraJogo
            // extracts it on demand.
            if (EMBUTIDOS.contains(android) || instalado(context, android)) return android;
            Log.w(TAG, "o driver escolhido \"" + android + "\" sumiu; escolhendo pela GPU");
        }
        return pelaGpu(gpu);
    }

    /** Linhas em que o automatico fica com o driver do aparelho: A6xx de 600 a 614 e A8xx a partir da 840. */
    static boolean adrenoBaixa(GpuInfo gpu) {
        // For example, 610 and 850 use the device driver, while 615 and 830 do not.
        return (gpu.familia == GpuInfo.Familia.A6XX && gpu.modelo >= 600 && gpu.modelo < 615)
                || (gpu.familia == GpuInfo.Familia.A8XX && gpu.modelo >= 840);
    }

    /** Escolha automatica pela GPU e pelo SDK. */
    static String pelaGpu(GpuInfo gpu) {
        // Any value from GpuInfo.hal sends the choice to the device driver before the family is
        // looked at.
        if (GpuInfo.hal() != null) return null;
        if (gpu.familia == GpuInfo.Familia.NAO_ADRENO) return null;
        if (gpu.familia.mali()) return null;
        return peloModelo(gpu.modelo, Build.VERSION.SDK_INT);
    }

    /**
     * Turnip embutido para um modelo de Adreno: da 800 em diante a build nova, da 700
     * em diante a estavel, na linha 600 nenhum (null: driver do aparelho); abaixo disso
     * decide o SDK (36 ou mais vai na build nova).
     */
    static String peloModelo(int modelo, int sdk) {
        // For example, 830 gets turnip-sdk36, 740 gets turnip25.1.0 and 650 gets null. Below 600,
        // model 540 on SDK 36 gets turnip-sdk36 and on SDK 35 gets turnip25.1.0.
        if (modelo >= 800) return EMB_A8XX;
        if (modelo >= 700) return EMB_A7XX;
        if (modelo >= 600) return null;
        if (sdk >= 36) return EMB_A8XX;
        return EMB_A7XX;
    }

    /** A liberacao que esta em teste agora, ou null. */
    static String liberacaoEmTeste(Context context) {
        JSONObject e = estado(context).optJSONObject("teste");
        // A missing release gives null, not an empty string.
        return e == null ? null : e.optString("release", null);
    }

    static void comecarTeste(Context context, String liberacao, String nome, String pasta, String anterior) {
        JSONObject e = estado(context);
        JSONObject t = new JSONObject();
        por(t, "release", liberacao);
        por(t, "name", nome);
        por(t, "display", pasta);
        por(t, "previous", anterior);
        // A new test replaces any test already stored and starts with zero starts.
        por(t, "starts", 0);
        por(e, "teste", t);
        gravar(context, e);
    }

    /** O jogo comecou a abrir com esta pasta: conta uma tentativa para o teste. */
    static void jogoIniciando(Context context, String pasta) {
        JSONObject e = estado(context);
        JSONObject t = e.optJSONObject("teste");
        // Starts are counted only for the folder under test, so starting with another driver never
        // uses up its attempts.
        if (t == null || !t.optString("display").equals(pasta)) return;
        por(t, "starts", t.optInt("starts") + 1);
        por(e, "teste", t);
        gravar(context, e);
    }

    /** Uma sessao ficou pronta: o driver em teste passou. */
    static void sessaoPronta(Context context) {
        JSONObject e = estado(context);
        JSONObject t = e.optJSONObject("teste");
        if (t == null) return;
        String pasta = t.optString("display");
        // The test is closed only when its folder is still the chosen driver. After that, every
        // auto-installed folder except this one is pruned.
        if (!pasta.equals(e.optString("android"))) return;
        Log.i(TAG, t.optString("release") + " chegou a uma sessão pronta; fica");
        e.remove("teste");
        gravar(context, e);
        podar(context, new HashSet<>(Collections.singletonList(pasta)));
    }

    /**
     * Se o teste estourou as tentativas, volta ao driver anterior e marca o novo
     * como ruim. Devolve o nome do ruim, ou null.
     */
    static String reverterSeDevido(Context context) {
        JSONObject e = estado(context);
        JSONObject t = e.optJSONObject("teste");
        // With the limit at 2, the revert happens on the first automatic run after two starts that
        // never reached a ready session.
        if (t == null || t.optInt("starts") < INICIOS_ANTES_DE_REVERTER) return null;
        Log.w(TAG, t.optString("release") + " não chegou a uma sessão pronta em "
                + t.optInt("starts") + " aberturas; volta o anterior");

        // so troca se o driver em teste ainda e o escolhido
        String ruim = t.optString("display");
        // The choice is put back only if the folder under test is still the chosen one. If the
        // user has moved on since, the choice is left alone.
        if (e.optString("android").equals(ruim)) por(e, "android", t.optString("previous"));

        // sem anterior, volta ao automatico
        String voltar = t.optString("previous");
        if (voltar.isEmpty()) por(e, "modo", MODO_AUTO);

        // o ruim nao e sugerido de novo (o manual nao marca)
        if (!t.optString("release").startsWith("manual:")) {
            Set<String> ruins = conjunto(e, "ruins");
            ruins.add(t.optString("release"));
            por(e, "ruins", ruins);
        }
        e.remove("teste");
        gravar(context, e);
        Set<String> mantidos = new HashSet<>();
        mantidos.add(voltar);
        // This is read after gravar, so it holds the already reverted choice.
        mantidos.add(android(context));
        podar(context, mantidos);
        return t.optString("name");
    }

    /**
     * Apaga as pastas de driver baixadas pelo automatico que nao sao as em uso.
     * Escolhas manuais, embutidos e importados nunca sao tocados.
     */
    static void podar(Context context, Set<String> emUso) {
        Set<String> baixados = conjunto(estado(context), "autoInstalados");
        Set<String> restantes = new HashSet<>();
        for (String pasta : baixados) {
            if (emUso.contains(pasta)) restantes.add(pasta);
            else remover(context, pasta);
        }
        // The state is read again here rather than reusing the earlier object. remover may already
        // have rewritten the file through definirAndroid, and an older copy would undo that write.
        JSONObject e = estado(context);
        por(e, "autoInstalados", restantes);
        gravar(context, e);
    }

    /** Uma mensagem de progresso para a tela. */
    interface Aviso { void status(String texto); }

    /**
     * Mantem o driver automatico em dia. Fora do automatico, so atualiza a lista.
     * No automatico, a Adreno instala o recomendado e abre um teste; na Mali, na
     * PowerVR e nas Adrenos de linha baixa fica o driver do aparelho. Chame fora da UI.
     */
    static void automatico(Context context, boolean consultarAgora, Aviso status) {
        GpuInfo gpu = GpuInfo.detectar(context);
        // The checks run in order: manual mode, then PowerVR without Xclipse, then Mali, then low
        // Adreno, then a pending revert. Each of these returns before any download.
        if (!MODO_AUTO.equals(modo(context))) {
            // manual: o driver escolhido fica, mas a lista e mantida em dia
            listaEmDia(context, gpu, consultarAgora);
            return;
        }
        if (gpu.familia == GpuInfo.Familia.POWERVR && !gpu.xclipse() && !GpuInfo.xclipseHal()) {
            definirAndroid(context, AUTO);
            status.status(Tr.t("PowerVR: a tela usa o driver do aparelho"));
            return;
        }
        if (gpu.familia.mali()) {
            // a Mali fica no driver do aparelho, mas a lista ainda e consultada
            if (!AUTO.equals(android(context))) definirAndroid(context, AUTO);
            status.status(gpu.nome + Tr.t(": driver do aparelho; o PanVK fica na lista para testar"));
            listaEmDia(context, gpu, consultarAgora);
            return;
        }
        if (adrenoBaixa(gpu)) {
            // a linha baixa: driver do aparelho; o Turnip fica na lista para testar
            if (!AUTO.equals(android(context))) definirAndroid(context, AUTO);
            status.status(gpu.nome + Tr.t(": driver do aparelho; o Turnip fica na lista para testar"));
            listaEmDia(context, gpu, consultarAgora);
            return;
        }

        // se a abertura anterior com um driver novo estourou as tentativas, volta agora
        String revertido = reverterSeDevido(context);
        if (revertido != null) {
            status.status(revertido + Tr.t(" não abriu o jogo em ")
                    + INICIOS_ANTES_DE_REVERTER + Tr.t(" tentativas: voltou o driver anterior"));
            return;
        }

        int sdk = Build.VERSION.SDK_INT;
        Integer blob = GpuInfo.blob(context);
        Set<String> ruins = ruins(context);
        // This first call uses an empty list only to learn whether this GPU has any recommendation
        // at all.
        String recomendado = DriverCatalog.recomendado(
                gpu, new ArrayList<>(), DriverCatalog.regras(context), ruins, sdk, blob);
        if (recomendado == null) {
            status.status(Tr.t("Nenhum driver a definir para ") + gpu.nome
                    + Tr.t(": a tela usa o driver do aparelho"));
            return;
        }

        // Adreno: atualiza a lista so se pediram agora ou se ela venceu
        String erroConsulta = null;
        if (consultarAgora || DriverCatalog.velha(context, gpu.familia.adreno())) {
            status.status(Tr.t("Procurando os drivers mais novos…"));
            try {
                DriverCatalog.atualizar(context, gpu.familia.adreno());
            } catch (Exception e) {
                erroConsulta = e.getMessage();
            }
        }

        DriverCatalog.Consulta guardada = DriverCatalog.guardada(context);
        List<DriverCatalog.Par> pares = DriverCatalog.pares(
                guardada == null ? new ArrayList<>() : guardada.assets);
        String chaveAlvo = DriverCatalog.recomendado(gpu, pares, DriverCatalog.regras(context), ruins, sdk, blob);
        DriverCatalog.Par alvo = null;
        // If several pairs share the key, the last one wins.
        for (DriverCatalog.Par p : pares) if (p.chave.equals(chaveAlvo)) alvo = p;

        String atual = rotulo(context, escolher(context) == null ? SISTEMA : escolher(context));
        // ja esta no que a lista manda?
        if (alvo != null && alvo.completo()) {
            // "Up to date" means the folder recorded for this asset is the one already chosen.
            String jaTemos = DriverCatalog.instalado(context, alvo.arquivo());
            if (jaTemos != null && jaTemos.equals(android(context))) {
                status.status((erroConsulta != null
                        ? Tr.t("Em dia (a consulta falhou: ") + erroConsulta + ")"
                        : Tr.t("Em dia: ") + alvo.nome + " " + alvo.versao()));
                return;
            }
        }
        // PowerVR (Xclipse): sem o asset publicado, fica o driver do aparelho
        if (gpu.familia == GpuInfo.Familia.POWERVR && (alvo == null || !alvo.completo())) {
            definirAndroid(context, AUTO);
            status.status(Tr.t("O RADV do Xclipse não está publicado agora: a tela usa o driver do aparelho"));
            return;
        }
        // o recomendado nao esta disponivel: fica como esta
        if (alvo == null || !alvo.completo()) {
            status.status((erroConsulta != null
                    ? Tr.t("Não deu para consultar (") + erroConsulta + ")"
                    : Tr.t("O driver recomendado ainda não foi publicado"))
                    + Tr.t("; usando ") + atual);
            return;
        }
        // A release that failed a test before is not reinstalled automatically.
        if (ruins.contains(alvo.liberacao())) {
            status.status(Tr.t("Pulando ") + alvo.nome + " " + alvo.versao()
                    + Tr.t(", que falhou antes; usando ") + atual);
            return;
        }
        instalarPar(context, alvo, true, status);
    }

    private static void listaEmDia(Context context, GpuInfo gpu, boolean consultarAgora) {
        // The list is refreshed only on request or when it is stale. Failures are only logged.
        if (!consultarAgora && !DriverCatalog.velha(context, gpu.familia.adreno())) return;
        try {
            DriverCatalog.atualizar(context, gpu.familia.adreno());
        } catch (Exception e) {
            Log.i(TAG, "lista de drivers: " + e.getMessage());
        }
    }

    /** Baixa o asset do par e instala; com automatico=true um driver novo vira teste. */
    static boolean instalarPar(Context context, DriverCatalog.Par par, boolean automatico, Aviso status) {
        DriverCatalog.Asset ativo = par.arquivo();
        if (ativo == null) return false;
        try {
            String pasta = DriverCatalog.instalado(context, ativo);
            boolean novo = pasta == null;
            if (novo) {
                status.status(Tr.t("Baixando ") + par.nome + " " + par.versao() + "…");
                File zip = DriverCatalog.baixar(context, ativo,
                        pct -> status.status(Tr.t("Baixando ") + par.nome + " " + par.versao() + "… " + pct + "%"));
                try (InputStream in = new FileInputStream(zip)) {
                    pasta = instalarZip(context, in, par.nome + "-" + par.versao());
                } finally {
                    //noinspection ResultOfMethodCallIgnored
                    zip.delete();
                }
                DriverCatalog.registrar(context, ativo, pasta);
            }
            JSONObject e = estado(context);
            String anterior = e.optString("android", AUTO);
            // marca os drivers nao-Adreno (na Mali, o automatico nao os usa)
            if (DriverCatalog.ehNaoAdreno(par.chave)) {
                Set<String> naoAdreno = conjunto(e, "naoAdreno");
                naoAdreno.add(pasta);
                por(e, "naoAdreno", naoAdreno);
            }
            por(e, "android", pasta);
            // A manual install switches to manual mode. Only automatic installs are listed for
            // pruning.
            if (!automatico) por(e, "modo", MODO_MANUAL);
            if (automatico) {
                Set<String> auto = conjunto(e, "autoInstalados");
                auto.add(pasta);
                por(e, "autoInstalados", auto);
            }
            gravar(context, e);
            if (automatico && !anterior.equals(pasta)) {
                // com um teste em curso, o anterior continua o daquele teste
                JSONObject atual = estado(context).optJSONObject("teste");
                String voltar = atual != null ? atual.optString("previous") : anterior;
                comecarTeste(context, par.liberacao(), par.nome + " " + par.versao(), pasta, voltar);
                // Only the rollback target and the new folder survive the prune. Other
                // auto-installed folders are deleted.
                podar(context, new HashSet<>(Arrays.asList(voltar, pasta)));
            } else if (!automatico && !anterior.equals(pasta)) {
                // a instalacao manual tambem abre um teste
                comecarTeste(context, "manual:" + pasta, par.nome + " " + par.versao(), pasta, anterior);
            }
            status.status((novo ? Tr.t("Atualizado para ") : Tr.t("Usando "))
                    + par.nome + " " + par.versao()
                    + (automatico ? Tr.t(" (em teste até o jogo abrir)") : ""));
            return true;
        } catch (Exception e) {
            Log.w(TAG, "par " + par.chave, e);
            // Validation errors already carry a translated reason and are shown as they are.
            status.status(e instanceof IllegalArgumentException ? e.getMessage()
                    : Tr.t("Não baixou: ") + e.getMessage());
            return false;
        }
    }

    // ----- Acoes do usuario ----------------------------------------------------

    /** Escolha manual na lista (modo manual). */
    static void escolherManual(Context context, String pasta) {
        JSONObject e = estado(context);
        String anterior = e.optString("android", AUTO);
        por(e, "modo", MODO_MANUAL);
        por(e, "android", pasta);
        // a escolha manual encerra o teste em curso
        e.remove("teste");
        gravar(context, e);
        if (!SISTEMA.equals(pasta) && !EMBUTIDOS.contains(pasta) && !anterior.equals(pasta)) {
            // a escolha manual tambem abre um teste: se o jogo nao abrir, volta o anterior
            comecarTeste(context, "manual:" + pasta, rotulo(context, pasta), pasta, anterior);
        }
    }

    /** Do manual de volta ao automatico (a GPU manda de novo). */
    static void voltarAoAutomatico(Context context) {
        JSONObject e = estado(context);
        por(e, "modo", MODO_AUTO);
        // This does not touch a stored test.
        por(e, "android", AUTO);
        gravar(context, e);
    }

    // ----- Importar de uma pasta -------------------------------------------------

    /** Instala os zips novos de &lt;raiz&gt;/drivers/; os ja vistos ficam anotados em .importados. */
    static int importarDaPasta(Context context, File raiz) {
        File pasta = new File(raiz, "drivers");
        File[] zips = pasta.listFiles((d, nome) -> nome.toLowerCase(Locale.US).endsWith(".zip"));
        if (zips == null) return 0;
        File marca = new File(base(context), ".importados");
        int novos = 0;
        base(context).mkdirs();
        String vistos = "";
        try {
            if (marca.isFile()) vistos = new String(Files.readAllBytes(marca.toPath()), StandardCharsets.UTF_8);
        } catch (Exception ignored) {}
        StringBuilder sb = new StringBuilder(vistos);
        for (File zip : zips) {
            // The key is the file name plus its size. A file with the same name but a different
            // size counts as new.
            String chave = zip.getName() + ":" + zip.length() + "\n";
            if (vistos.contains(chave)) continue;
            try (InputStream in = new FileInputStream(zip)) {
                instalarZip(context, in, zip.getName());
                novos++;
            } catch (Exception e) {
                Log.w(TAG, "pacote " + zip, e);
            }
            // Failed zips are recorded too, so they are not retried on the next import.
            sb.append(chave);
        }
        try { DriverCatalog.escrever(marca, sb.toString()); } catch (Exception ignored) {}
        return novos;
    }

    // ----- Utilidades ------------------------------------------------------------

    static void apagar(File alvo) {
        // Children are deleted before the folder. Results of delete are ignored, so leftovers stay
        // without any error.
        File[] filhos = alvo.listFiles();
        if (filhos != null) for (File f : filhos) apagar(f);
        //noinspection ResultOfMethodCallIgnored
        alvo.delete();
    }
}
