/*
 * Robolectric tests for the video driver screen, for how a driver choice reaches the engine, and
 * for the driver catalog rules. Helpers build minimal 64-bit ELF headers and zip packages holding
 * meta.json plus a library, and publish them under a local folder that Apoio.GitHub serves as the
 * release host. App tests reach DriversActivity through the launcher and tap labels. They then
 * start the game and read the VITART_VK_DRIVER variables from Apoio.log to see what the engine
 * received. Rule tests call the static catalog functions directly with hand-built Asset, Regra and
 * GpuInfo values. Installed drivers live under Drivers.base and persist through the app's own
 * storage.
 */
package com.bririfen.gowcollection;

import static com.bririfen.gowcollection.DriverCatalog.*;
import static com.bririfen.gowcollection.GpuInfo.Familia.*;
import static com.bririfen.gowcollection.Tr.t;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bririfen.gowcollection.GpuInfo.Familia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A tela do driver de vídeo e as regras do catálogo, pelo app e com o GitHub substituto. */
@RunWith(RobolectricTestRunner.class)
public class DriversTest {

    /**
     * Gives each test fresh folders for the substitute release tree and for picked files, deleted
     * after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Launcher opened by tela or assigned directly; jogar taps Jogar on it, so it must be set
     * before jogar runs.
     */
    private LauncherActivity l;
    /**
     * DD is the repository path that parDD publishes to and that instalarParDoCatalogo rewrites.
     * LIB is the library name packed by importado and expected in VITART_VK_DRIVER.
     */
    private static final String DD = "Droid-Deck/Drivers", LIB = "libvulkan_freedreno.so";

    private static Context c() { return RuntimeEnvironment.getApplication(); }

    /** Os 64 primeiros bytes de um ELF de 64 bits com este e_machine (0xB7 = AArch64). */
    static byte[] elf(int maquina, boolean glibc) {
        byte[] b = new byte[64];
        // Writes the ELF magic, then byte 4 = 2 for the 64-bit class; the rest of the header stays
        // zero.
        b[0] = 0x7f; b[1] = 'E'; b[2] = 'L'; b[3] = 'F'; b[4] = 2;
        // e_machine is stored little-endian at offsets 18 and 19, so 0xB7 gives b[18] = 0xB7 and
        // b[19] = 0.
        b[18] = (byte) maquina; b[19] = (byte) (maquina >> 8);
        // Copies the nine bytes of libc.so.6 into offsets 40 to 48; recusaDePacotes shows a
        // library carrying them is refused as glibc.
        if (glibc) System.arraycopy("libc.so.6".getBytes(UTF_8), 0, b, 40, 9);
        return b;
    }

    static String meta(String nome, String versao, String so) {
        // Plain concatenation with no escaping, so names, versions and library names must not
        // contain quotes or backslashes.
        return "{\"name\":\"" + nome + "\",\"driverVersion\":\"" + versao + "\",\"libraryName\":\"" + so + "\"}";
    }

    /** Um pacote AdrenoTools: meta.json e a biblioteca. */
    static byte[] driver(String nome, String versao, String so) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Try-with-resources closes the ZipOutputStream, which finishes the archive before
        // toByteArray reads it; reading inside the block would give an incomplete zip.
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("meta.json"));
            z.write(meta(nome, versao, so).getBytes(UTF_8));
            // The library entry has the same name as libraryName in meta.json and always gets an
            // AArch64 header without glibc, so the package passes Drivers.recusa.
            z.putNextEntry(new ZipEntry(so));
            z.write(elf(0xB7, false));
        }
        return b.toByteArray();
    }

    static File arquivo(File f, byte[] dados) throws Exception {
        // Creates missing parent folders; Files.write replaces existing content, which the tests
        // use to swap the bytes a release serves.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), dados);
        return f;
    }

    static String importado(String nome, String versao) throws Exception {
        // Installs without the UI and returns the folder name. Other tests show spaces become
        // underscores, so "Da Pasta" becomes Da_Pasta.
        return Drivers.instalarZip(c(), new ByteArrayInputStream(driver(nome, versao, LIB)), nome + ".zip");
    }

    /** Uma release no GitHub substituto: <raiz>/<repo>/<tag>/<nome>, com a data da release. */
    static void publicar(File raiz, String repo, String tag, String nome, byte[] dados) throws Exception {
        File f = arquivo(new File(raiz, repo + "/" + tag + "/" + nome), dados);
        // Stamps the tag folder with a fixed modification time, which the substitute serves as the
        // release date. The assertion fails the test if the file system refuses the change.
        assertTrue(f.getParentFile().setLastModified(1_700_000_000_000L));
    }

    static List<String> textos(Activity a) { return Apoio.textos(a.getWindow().getDecorView()); }

    /**
     * The chosen option's label is the plain label plus a newline and the translated "Em uso";
     * listaNestaGpu counts labels with that suffix.
     */
    static String emUso(String rotulo) { return rotulo + "\n" + t("Em uso"); }

    /** O lançador terminou o trabalho de fundo (drivers e a busca da versão nova). */
    static void pronto(Activity a) throws Exception {
        // Background work is done once the status shows either a lookup failure or that nothing is
        // published; with no substitute host one of the two appears.
        Apoio.esperar(() -> textos(a).stream().anyMatch(x -> x.startsWith(t("Não deu para consultar: "))
                || x.equals(t("Ainda não há uma versão publicada no GitHub"))));
    }

    /**
     * Stores the launcher in l so jogar can start the game from the same screen after the driver
     * screen is used.
     */
    private DriversActivity tela() throws Exception {
        l = Apoio.lancador();
        pronto(l);
        Apoio.tocar(l, t("Driver de vídeo"));
        return Apoio.proxima(l, DriversActivity.class);
    }

    /** Abre o jogo pelo lançador; devolve as VITART_VK_DRIVER* que o motor recebeu. */
    private Map<String, String> jogar() throws Exception {
        // Removes the engine log from an earlier launch before starting the game again.
        Files.deleteIfExists(new File(Pastas.raiz(), "logs/vitart.log").toPath());
        Apoio.tocar(l, t("Jogar"));
        Apoio.proxima(l, GameActivity.class);
        Map<String, String> env = new HashMap<>();
        // A line like "env VITART_VK_DRIVER=x.so" gives key VITART_VK_DRIVER and value x.so:
        // substring(4) skips "env " and the split is at the first '='. A later line with the same
        // key overwrites the earlier one.
        for (String s : Apoio.log())
            if (s.startsWith("env VITART_VK_DRIVER")) env.put(s.substring(4, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
        return env;
    }

    /** Importar driver → o seletor devolve o arquivo → espera o texto do resultado. */
    private void importar(DriversActivity d, File f, String esperado) throws Exception {
        Apoio.tocar(d, t("Importar driver"));
        // Takes the picker intent the screen started for a result; the next line answers it with
        // RESULT_OK and the file's Uri, as if the user had picked it.
        Intent pedido = shadowOf(d).getNextStartedActivityForResult().intent;
        shadowOf(d).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        Apoio.esperar(() -> textos(d).contains(esperado));
    }

    static GpuInfo gpu(String nome, int modelo, Familia f) throws Exception {
        // The six-argument constructor is not public, so reflection opens it. The boolean and the
        // last two strings are passed as false, "" and "".
        Constructor<GpuInfo> k = GpuInfo.class.getDeclaredConstructor(
                String.class, int.class, Familia.class, boolean.class, String.class, String.class);
        k.setAccessible(true);
        return k.newInstance(nome, modelo, f, false, "", "");
    }

    static Asset asset(String par, String nome, String tag, boolean linux, boolean pacote) {
        Asset a = new Asset();
        a.par = par; a.nome = nome; a.tag = tag; a.linux = linux; a.pacote = pacote;
        return a;
    }

    /**
     * A complete package asset whose tag equals its pair key and which is not a Linux build.
     */
    static Asset pacote(String par, String nome) { return asset(par, nome, par, false, true); }

    /** Publica um DD-Turnip, consulta o catálogo e devolve o par dele. */
    static Par parDD(File raiz) throws Exception {
        // Callers must have an Apoio.GitHub open on the same raiz, since atualizar queries the
        // substitute host.
        publicar(raiz, DD, "v1.2.3", "DD-Turnip-v1.2.3.zip", driver("DD Turnip", "1.2.3", LIB));
        atualizar(c(), true);
        // The pair key joins the lower-case repository prefix and the tag, here dd-turnip:v1.2.3.
        for (Par p : pares(guardada(c()).assets))
            if (p.chave.equals("dd-turnip:v1.2.3")) return p;
        throw new AssertionError("sem o par dd-turnip:v1.2.3");
    }

    // ----- os trabalhos, pelo app -----

    @Test
    public void listaNestaGpu() throws Exception {
        // Imported in reverse order; the expected list puts A before B, so the screen sorts
        // imported drivers by label.
        importado("B driver", "2.0");
        importado("A driver", "1.0");
        List<String> t = textos(tela());
        // The entries must appear contiguously in this order: Automático (in use by default), the
        // device driver, the embedded driver, the turnip-sdk36 label, then the imports.
        List<String> esperado = Arrays.asList(emUso(t("Automático")), t("Driver do aparelho"),
                "Turnip 25.1.0" + t(" (embutido)"), Drivers.rotulo(c(), "turnip-sdk36"), "A driver 1.0", "B driver 2.0");
        assertTrue(t.toString(), Collections.indexOfSubList(t, esperado) >= 0);
        // Exactly one option carries the in-use suffix.
        assertEquals(1, t.stream().filter(x -> x.endsWith("\n" + t("Em uso"))).count());
        // No catalog refresh has run in this test, so the not-downloaded notice shows.
        assertTrue(t.contains(t("A lista de drivers ainda não foi baixada")));
    }

    @Test
    public void cadaEscolhaChegaAoMotor() throws Exception {
        // Uses a library name other than LIB, to show VITART_VK_DRIVER follows libraryName in
        // meta.json.
        String pasta = Drivers.instalarZip(c(), new ByteArrayInputStream(driver("Meu", "3", "libvulkan_meu.so")), "m.zip");
        DriversActivity d = tela();
        String dir = Drivers.base(c()).getPath() + "/";

        Apoio.tocar(d, t("Driver do aparelho"));
        assertTrue(textos(d).contains(emUso(t("Driver do aparelho"))));
        assertFalse(textos(d).contains(emUso(t("Automático"))));
        // The device driver sends both variables as empty strings.
        assertEquals(Map.of("VITART_VK_DRIVER_DIR", "", "VITART_VK_DRIVER", ""), jogar());

        String turnip = Drivers.rotulo(c(), Drivers.EMB_A7XX);
        Apoio.tocar(d, turnip);
        assertTrue(textos(d).contains(emUso(turnip)));
        // The embedded driver resolves to the turnip25.1.0 folder under Drivers.base, with LIB as
        // the library.
        assertEquals(Map.of("VITART_VK_DRIVER_DIR", dir + "turnip25.1.0/", "VITART_VK_DRIVER", LIB), jogar());

        Apoio.tocar(d, "Meu 3");
        assertTrue(textos(d).contains(emUso("Meu 3")));
        // A manual pick is recorded as the release under test, written "manual:" plus the folder.
        assertEquals("manual:" + pasta, Drivers.liberacaoEmTeste(c()));
        assertEquals(Map.of("VITART_VK_DRIVER_DIR", dir + pasta + "/", "VITART_VK_DRIVER", "libvulkan_meu.so"), jogar());

        Apoio.tocar(d, t("Automático"));
        assertTrue(textos(d).contains(emUso(t("Automático"))));
        // Going back to Automático resets both the mode and the Android choice to their AUTO
        // values.
        assertEquals(Drivers.MODO_AUTO, Drivers.modo(c()));
        assertEquals(Drivers.AUTO, Drivers.android(c()));
    }

    @Test
    public void atualizarListaGravaCatalogoERegras() throws Exception {
        File raiz = tmp.newFolder();
        byte[] dd = driver("DD Turnip", "1.2.3", LIB);
        publicar(raiz, DD, "v1.2.3", "DD-Turnip-v1.2.3.zip", dd);
        // Two assets in one release, one a Linux build, which pares joins into the complete pair
        // "banner" checked below.
        publicar(raiz, "example-dev/Banners-Turnip", "v25", "Turnip-v25.zip", dd);
        publicar(raiz, "example-dev/Banners-Turnip", "v25", "Turnip-v25-Linux.zip", dd);
        File regras = new File(raiz, "Droid-Deck/Drivers-CI/main/auto-drivers.json");
        String v1 = "{\"schemaVersion\":1,\"rules\":[{\"families\":[\"A7XX\"],\"prefer\":[\"wn-b\"]}]}";
        // The rules file first declares schemaVersion 2. After the first refresh .regras.json must
        // not exist, so rules with that schema are not saved.
        arquivo(regras, v1.replace(":1,", ":2,").getBytes(UTF_8));
        DriversActivity d = tela();
        Apoio.tocar(d, t("Driver do aparelho"));
        File guardadas = new File(Drivers.base(c()), ".regras.json");
        // The substitute host serves raiz only inside this block, so every refresh happens here.
        try (Apoio.GitHub g = new Apoio.GitHub(raiz)) {
            Apoio.tocar(d, t("Atualizar lista"));
            // The "Última consulta" line appears once a refresh has finished.
            Apoio.esperar(() -> textos(d).stream().anyMatch(x -> x.startsWith(t("Última consulta: "))));
            assertFalse(guardadas.exists());
            // Switches the rules to schema 1; the second refresh then saves them byte for byte.
            arquivo(regras, v1.getBytes(UTF_8));
            Apoio.tocar(d, t("Atualizar lista"));
            Apoio.esperar(guardadas::exists);
            assertEquals(v1, new String(Files.readAllBytes(guardadas.toPath()), UTF_8));
        }
        Consulta cat = guardada(c());
        Asset a = cat.assets.stream().filter(x -> x.nome.equals("DD-Turnip-v1.2.3.zip")).findFirst().get();
        assertEquals("dd-turnip:v1.2.3", a.par);
        assertTrue(a.pacote);
        // The catalog keeps the SHA-256 of the served bytes as lower-case hex, the HexFormat
        // default.
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(dd)), a.sha256);
        List<Par> pares = pares(cat.assets);
        // Index 0 holds the dd-turnip pair, which pares puts first (see paresDoCatalogo), so
        // banner comes second.
        assertEquals("banner", pares.get(1).chave);
        assertTrue(pares.get(1).completo());
        // regras reads back the rules saved above.
        assertEquals(Arrays.asList("wn-b"), regras(c()).get(0).prefere);
    }

    @Test
    public void instalarParDoCatalogo() throws Exception {
        File raiz = tmp.newFolder();
        try (Apoio.GitHub g = new Apoio.GitHub(raiz)) {
            Par par = parDD(raiz);
            File servido = new File(raiz, DD + "/v1.2.3/DD-Turnip-v1.2.3.zip");
            byte[] certo = Files.readAllBytes(servido.toPath());
            // os bytes servidos mudam depois da consulta: a soma não confere e nada entra
            arquivo(servido, driver("Outro", "9.9.9", LIB));
            List<String> avisos = new ArrayList<>();
            // Installing fails, the last notice starts with "Não baixou: ", nothing is imported
            // and no release is put under test.
            assertFalse(Drivers.instalarPar(c(), par, false, avisos::add));
            assertTrue(avisos.toString(), avisos.get(avisos.size() - 1).startsWith(t("Não baixou: ")));
            assertTrue(Drivers.importados(c()).isEmpty());
            assertNull(Drivers.liberacaoEmTeste(c()));

            // With the original bytes restored the checksum matches. The name "DD Turnip" gives
            // folder DD_Turnip, which becomes the manual choice.
            arquivo(servido, certo);
            assertTrue(Drivers.instalarPar(c(), par, false, avisos::add));
            String pasta = DriverCatalog.instalado(c(), par.arquivo());
            assertEquals("DD_Turnip", pasta);
            assertEquals(pasta, Drivers.android(c()));
            assertEquals(Drivers.MODO_MANUAL, Drivers.modo(c()));
            assertEquals("manual:" + pasta, Drivers.liberacaoEmTeste(c()));
            // The last notice names the pair and its version.
            assertEquals(t("Atualizado para ") + par.nome + " v1.2.3", avisos.get(avisos.size() - 1));
        }
    }

    @Test
    public void importarPelaTela() throws Exception {
        DriversActivity d = tela();
        String sim = t("Instalado e em uso no próximo jogo: ");
        importar(d, arquivo(tmp.newFile("z.zip"), driver("Do Zip", "7", LIB)), sim + "Do Zip 7");
        Apoio.esperar(() -> textos(d).contains(emUso("Do Zip 7")));
        // A bare .so is accepted and labeled by its file name without the extension; the next
        // assertion shows the library keeps its full name.
        importar(d, arquivo(tmp.newFile("libvulkan_solto.so"), elf(0xB7, false)), sim + "libvulkan_solto");
        Apoio.esperar(() -> textos(d).contains(emUso("libvulkan_solto")));
        assertEquals("libvulkan_solto.so", Drivers.ler(c(), Drivers.android(c())).biblioteca);

        String nao = t("Não instalou: ") + t("Não é um driver AdrenoTools: ");
        // 0x28 is not the AArch64 value, so it is refused as not ARM64; the next import is refused
        // as glibc.
        importar(d, arquivo(tmp.newFile("libarm32.so"), elf(0x28, false)), nao + "libarm32.so" + t(" não é uma biblioteca ARM64"));
        importar(d, arquivo(tmp.newFile("libglibc.so"), elf(0xB7, true)), nao + "libglibc.so" + t(" é de Linux (glibc), não do Android"));
        // Refused files leave no folder, and the in-use driver stays the last one installed.
        assertEquals(Arrays.asList("Do_Zip", "libvulkan_solto"), Drivers.importados(c()));
        assertEquals("libvulkan_solto", Drivers.android(c()));
    }

    @Test
    public void importarDaPastaNoInicio() throws Exception {
        // The first launch runs with an empty drivers folder; the zip is dropped in afterwards so
        // the second launch finds it.
        pronto(Apoio.lancador());
        arquivo(new File(Pastas.raiz(), "drivers/novo.zip"), driver("Da Pasta", "1", LIB));
        pronto(Apoio.lancador());
        // The second launch installs the new zip and reports it with a toast.
        Apoio.esperar(() -> t("Drivers novos da pasta drivers instalados").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("Da_Pasta"), Drivers.importados(c()));
        pronto(Apoio.lancador()); // o mesmo zip não entra de novo
        assertEquals(Arrays.asList("Da_Pasta"), Drivers.importados(c()));
    }

    @Test
    public void removerODriverEmUso() throws Exception {
        // Selecting the imported driver makes escolher return its folder; removing it has to undo
        // that.
        String pasta = importado("Sai", "1");
        DriversActivity d = tela();
        Apoio.tocar(d, "Sai 1");
        assertEquals(pasta, Drivers.escolher(c()));
        Apoio.tocar(d, t("Remover o driver em uso"));
        // Removal finishes once no label starts with "Sai 1". The choice then falls back to
        // Automático, the folder is deleted and escolher returns null.
        Apoio.esperar(() -> textos(d).stream().noneMatch(x -> x.startsWith("Sai 1")));
        assertTrue(textos(d).contains(emUso(t("Automático"))));
        assertEquals(Drivers.MODO_AUTO, Drivers.modo(c()));
        assertFalse(new File(Drivers.base(c()), pasta).exists());
        assertEquals(Drivers.AUTO, Drivers.android(c()));
        assertNull(Drivers.escolher(c()));
    }

    @Test
    public void automaticoFicaComSessaoPronta() throws Exception {
        File raiz = tmp.newFolder();
        try (Apoio.GitHub g = new Apoio.GitHub(raiz)) {
            Par par = parDD(raiz);
            // true installs in automatic mode: the pair's release goes under test while the mode
            // stays MODO_AUTO.
            assertTrue(Drivers.instalarPar(c(), par, true, s -> {}));
            String pasta = Drivers.android(c());
            assertEquals(par.liberacao(), Drivers.liberacaoEmTeste(c()));
            assertEquals(Drivers.MODO_AUTO, Drivers.modo(c()));
            l = Apoio.lancador();
            pronto(l);
            assertEquals(LIB, jogar().get("VITART_VK_DRIVER"));
            JSONObject estado = new JSONObject(new String(Files.readAllBytes(
                    new File(Drivers.base(c()), ".estado.json").toPath()), UTF_8));
            // One launch counts one start of the release under test in .estado.json.
            assertEquals(1, estado.getJSONObject("teste").getInt("starts"));
            // A ready session ends the trial and keeps the driver folder and the choice.
            GameActivity.sessaoPronta("pronta");
            assertNull(Drivers.liberacaoEmTeste(c()));
            assertEquals(pasta, Drivers.android(c()));
            assertTrue(Drivers.instalado(c(), pasta));
        }
    }

    @Test
    public void automaticoVoltaAposDoisInicios() throws Exception {
        File raiz = tmp.newFolder();
        try (Apoio.GitHub g = new Apoio.GitHub(raiz)) {
            Par par = parDD(raiz);
            // Sets the embedded driver first so there is a previous choice to revert to.
            Drivers.definirAndroid(c(), Drivers.EMB_A7XX);
            assertTrue(Drivers.instalarPar(c(), par, true, s -> {}));
            String pasta = Drivers.android(c());
            Drivers.jogoIniciando(c(), pasta);
            Drivers.jogoIniciando(c(), Drivers.EMB_A7XX); // outra pasta: não conta
            assertNull(Drivers.reverterSeDevido(c()));
            // Only starts with the trial folder count. After the second, reverterSeDevido returns
            // "name version", restores EMB_A7XX, marks the release bad and deletes its folder.
            Drivers.jogoIniciando(c(), pasta);
            assertEquals(par.nome + " " + par.versao(), Drivers.reverterSeDevido(c()));
            assertEquals(Drivers.EMB_A7XX, Drivers.android(c()));
            assertTrue(Drivers.ruins(c()).contains(par.liberacao()));
            assertNull(Drivers.liberacaoEmTeste(c()));
            assertFalse(new File(Drivers.base(c()), pasta).exists());
        }
    }

    // ----- as regras -----

    @Test
    public void recomendadoSegueRegras() throws Exception {
        GpuInfo a740 = gpu("Adreno 740", 740, A7XX);
        List<Par> pares = pares(Arrays.asList(pacote("wn-b", "b.zip"), pacote("wn-p", "p.zip")));
        // The A6XX rule does not match the A7XX GPU. The two A7XX rules offer wn-p then wn-b, and
        // the same keys again with wn-b alone.
        List<Regra> regras = Arrays.asList(new Regra(EnumSet.of(A6XX), null, 0, "banner"),
                new Regra(EnumSet.of(A7XX), null, 0, "wn-p", "wn-b"),
                new Regra(EnumSet.of(A7XX), null, 0, "wn-b"));
        Set<String> vistas = new HashSet<>();
        // Nothing seen yet gives wn-p. After wn-p@wn-p is added the result is wn-b, and once both
        // are in the set it returns to wn-p.
        assertEquals("wn-p", recomendado(a740, pares, regras, vistas, 35, null));
        vistas.add("wn-p@wn-p");
        assertEquals("wn-b", recomendado(a740, pares, regras, vistas, 35, null));
        vistas.add("wn-b@wn-b");
        assertEquals("wn-p", recomendado(a740, pares, regras, vistas, 35, null));
        // nenhuma regra baixada casa com a A6xx: valem as embutidas
        assertEquals("banner", recomendado(gpu("Adreno 650", 650, A6XX), pares,
                regras.subList(1, 3), vistas, 35, null));
    }

    /**
     * Null rules and a null seen set leave only the built-in rules.
     */
    static String rec(GpuInfo g, List<Par> pares, int sdk) {
        return recomendado(g, pares, null, null, sdk, null);
    }

    @Test
    public void recomendadoMaliEXclipse() throws Exception {
        GpuInfo g710 = gpu("Mali-G710", 0, MALI_G610_G710);
        List<Par> nada = new ArrayList<>();
        List<Par> g710Par = pares(Arrays.asList(pacote(NAD_MALI_G710, "g.zip")));
        // With no packages at SDK 35 the result is NAD_MALI_KBASE. With only the G710 package it
        // is NAD_MALI_G710, and with both it is KBASE again.
        assertEquals(NAD_MALI_KBASE, rec(g710, nada, 35));
        assertEquals(NAD_MALI_G710, rec(g710, g710Par, 35));
        g710Par.addAll(pares(Arrays.asList(pacote(NAD_MALI_KBASE, "k.zip"))));
        assertEquals(NAD_MALI_KBASE, rec(g710, g710Par, 35));
        // At SDK 34 NAD_MALI_G710 is chosen even with no packages; the MALI_JM family gives
        // NAD_MALI_JM.
        assertEquals(NAD_MALI_G710, rec(g710, nada, 34));
        assertEquals(NAD_MALI_JM, rec(gpu("Mali-G52", 0, MALI_JM), nada, 35));

        List<Par> up = pares(Arrays.asList(pacote(NAD_RADV_XCLIPSE_UPSTREAM, "u.zip")));
        GpuInfo x950 = gpu("Samsung Xclipse 950", 0, POWERVR);
        // The 950 GPU takes the upstream package when it is listed and NAD_RADV_XCLIPSE otherwise.
        // The 920 gets NAD_RADV_XCLIPSE even with upstream listed, and another POWERVR GPU gets
        // null.
        assertEquals(NAD_RADV_XCLIPSE_UPSTREAM, rec(x950, up, 35));
        assertEquals(NAD_RADV_XCLIPSE, rec(x950, nada, 35));
        assertEquals(NAD_RADV_XCLIPSE, rec(gpu("Samsung Xclipse 920", 0, POWERVR), up, 35));
        assertNull(rec(gpu("PowerVR BXM-8-256", 0, POWERVR), up, 35));
    }

    @Test
    public void paresDoCatalogo() {
        // Expected order: dd-turnip pairs by version, then banner, banner-a8xx, wn-b, the
        // NAD_MALI_G710 package, then the unknown zzz.
        List<Par> p = pares(Arrays.asList(asset("zzz", "z.zip", "v1", false, false),
                pacote(NAD_MALI_G710, "g.zip"), asset("wn-b", "WN-b.zip", "v1", false, false),
                asset("banner", "Turnip-v2.zip", "v2", false, false),
                asset("banner", "Turnip-v1-Linux.zip", "v1", true, false),
                asset("banner-a8xx", "Turnip-v3-A8xx.zip", "v3", false, false),
                asset("banner-a8xx", "Turnip-v3-A8xx-Linux.zip", "v3", true, false),
                pacote("dd-turnip:v1.0.0", "DD-Turnip-Emu-v1.0.0.zip"), pacote("dd-turnip:v1.0.0", "DD-Turnip-v1.0.0.zip"),
                pacote("dd-turnip:v2.0.0", "DD-Turnip-v2.0.0.zip"), pacote("dd-turnip:v2.0.0", "DD-Turnip-Emu-v2.0.0.zip")));
        List<String> chaves = new ArrayList<>();
        for (Par x : p) chaves.add(x.chave);
        assertEquals(Arrays.asList("dd-turnip:v1.0.0", "dd-turnip:v2.0.0", "banner", "banner-a8xx", "wn-b",
                NAD_MALI_G710, "zzz"), chaves);
        // Each dd-turnip pair picks its Emu file wherever it sits in the list.
        assertEquals("DD-Turnip-Emu-v1.0.0.zip", p.get(0).arquivo().nome);
        assertEquals("DD-Turnip-Emu-v2.0.0.zip", p.get(1).arquivo().nome);
        assertFalse(p.get(2).completo()); // metades de releases diferentes
        assertTrue(p.get(3).completo());
        assertEquals("v3", p.get(3).versao());
    }

    @Test
    public void regrasLidas() {
        // MARTE is not a known family. It is dropped from the first rule, and the rule naming only
        // MARTE is dropped entirely, leaving one rule.
        String regra = "{\"families\":[\"A7XX\",\"MARTE\"],\"prefer\":[\"wn-b\"],\"models\":[740],\"minSdk\":34}";
        String marte = "{\"families\":[\"MARTE\"],\"prefer\":[\"x\"]}";
        List<Regra> r = lerRegras("{\"schemaVersion\":1,\"rules\":[" + regra + "," + marte + "]}");
        assertEquals(1, r.size());
        assertEquals(EnumSet.of(A7XX), r.get(0).familias);
        assertEquals(Collections.singleton(740), r.get(0).modelos);
        assertEquals(34, r.get(0).minSdk);
        // Null for schema 2, a missing schemaVersion, an empty rule list, or no usable rules.
        assertNull(lerRegras("{\"schemaVersion\":2,\"rules\":[" + regra + "]}"));
        assertNull(lerRegras("{\"rules\":[" + regra + "]}"));
        assertNull(lerRegras("{\"schemaVersion\":1,\"rules\":[]}"));
        assertNull(lerRegras("{\"schemaVersion\":1,\"rules\":[" + marte + "]}"));
    }

    @Test
    public void ddTurnipMaisNovoPorNumero() {
        // Versions compare numerically, so v1.10.0 beats v1.9.10 and v1.2.3. v9.0.0 is not a
        // complete package and nightly is not x.y.z.
        List<Par> p = pares(Arrays.asList(pacote("dd-turnip:v1.2.3", "a.zip"),
                pacote("dd-turnip:v1.10.0", "b.zip"), pacote("dd-turnip:v1.9.10", "e.zip"), asset("dd-turnip:v9.0.0", "c.zip", "v9.0.0", false, false),
                pacote("dd-turnip:nightly", "d.zip")));
        assertEquals("dd-turnip:v1.10.0", ddTurnipMaisNovo(p));
        assertNull(ddTurnipMaisNovo(p.subList(3, 5))); // incompleto e sem x.y.z
    }

    @Test
    public void familiaEDigitosDaGpu() {
        // 830 gives A8XX, 720 with the third argument true gives A7XX_BAIXO, 740 gives A7XX, and 0
        // or 599 give ADRENO_DESCONHECIDO.
        assertEquals(A8XX, GpuInfo.familia(true, 830, false, null));
        assertEquals(A7XX_BAIXO, GpuInfo.familia(true, 720, true, null));
        assertEquals(A7XX, GpuInfo.familia(true, 740, false, null));
        assertEquals(ADRENO_DESCONHECIDO, GpuInfo.familia(true, 0, false, null));
        assertEquals(ADRENO_DESCONHECIDO, GpuInfo.familia(true, 599, false, null));
        // With the first argument false, a true third argument gives POWERVR despite the name;
        // otherwise the name picks a family, and with no name the result is NAO_ADRENO.
        assertEquals(POWERVR, GpuInfo.familia(false, 0, true, "Mali-G710"));
        assertEquals(MALI_G610_G710, GpuInfo.familia(false, 0, false, "Mali-G710"));
        assertEquals(NAO_ADRENO, GpuInfo.familia(false, 0, false, null));
        assertEquals(740, GpuInfo.tresDigitos("Adreno (TM) 740"));
        assertEquals(650, GpuInfo.tresDigitos("adreno650"));
        // Only a run of exactly three digits counts: four digits give 0, and so does null.
        assertEquals(0, GpuInfo.tresDigitos("Adreno 7400"));
        assertEquals(0, GpuInfo.tresDigitos(null));
    }

    @Test
    public void recusaDePacotes() throws Exception {
        File p = tmp.newFolder(), m = new File(p, "meta.json"), so = new File(p, "l.so");
        // recusa checks in order: meta.json present, not kind linux-vulkan-icd, libraryName
        // present, AArch64 machine, no glibc. It returns null only when all pass.
        assertEquals(t("o pacote não tem meta.json"), Drivers.recusa(p));
        arquivo(m, "{\"kind\":\"linux-vulkan-icd\"}".getBytes(UTF_8));
        assertEquals(t("é um driver de Linux (para o Proton), não do Android"), Drivers.recusa(p));
        arquivo(m, "{\"name\":\"x\"}".getBytes(UTF_8));
        assertEquals(t("o meta.json não diz o libraryName"), Drivers.recusa(p));
        arquivo(m, meta("x", "1", "l.so").getBytes(UTF_8));
        arquivo(so, elf(0x3E, false));
        assertEquals("l.so" + t(" não é uma biblioteca ARM64"), Drivers.recusa(p));
        arquivo(so, elf(0xB7, true));
        assertEquals("l.so" + t(" é de Linux (glibc), não do Android"), Drivers.recusa(p));
        arquivo(so, elf(0xB7, false));
        assertNull(Drivers.recusa(p));
    }
}
